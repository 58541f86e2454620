/*
 * Result of loadBannerAd: the view (null on failure), status and load time.
 */
package com.evbedex.romadianashow.domain.common

import com.evbedex.romadianashow.domain.extension.AdStatus
import com.google.android.gms.ads.AdView

data class BannerAdState(
    val adView: AdView?,
    val status: AdStatus,
    val loadTime: Long,
)
