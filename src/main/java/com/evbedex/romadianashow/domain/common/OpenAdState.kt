/*
 * Result of loadOpenAd; ad is null when the status is FAILED.
 */
package com.evbedex.romadianashow.domain.common

import com.evbedex.romadianashow.domain.extension.AdStatus
import com.google.android.gms.ads.appopen.AppOpenAd

data class OpenAdState(
    val loadTime: Long,
    val status: AdStatus,
    val ad: AppOpenAd?,
)
