package com.evbedex.romadianashow.domain.common

import com.evbedex.romadianashow.domain.extension.AdStatus
import com.google.android.gms.ads.nativead.NativeAd

/**
 * loadTime is the wall-clock time of the load, which the screens test with isExpired.
 */
data class NativeAdState(
    val nativeAd: NativeAd?,
    val status: AdStatus,
    val loadTime: Long,
    val isHidden: Boolean = false,
)
