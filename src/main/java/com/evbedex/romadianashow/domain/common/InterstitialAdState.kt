package com.evbedex.romadianashow.domain.common

import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.extension.AdStatus
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * user is the user the ad was loaded for; checkAutoplay never shows the ad to a premium user.
 */
data class InterstitialAdState(
    val user: AppUser?,
    val status: AdStatus,
    val ad: InterstitialAd?,
)
