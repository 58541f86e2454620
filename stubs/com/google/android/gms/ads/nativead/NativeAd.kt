// Stand-in for play-services-ads (not rebuilt here): a native ad whose only content is a plain
// placeholder headline.
package com.google.android.gms.ads.nativead

/**
 * Only the headline exists here. The library's NativeAd also has body, icon, media and destroy.
 */
class NativeAd internal constructor(val headline: String?) {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
