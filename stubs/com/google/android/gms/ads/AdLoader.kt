// Stand-in for play-services-ads (not rebuilt here): the native ad loader. loadAd hands a
// placeholder NativeAd to the listener at once and reports the load to the AdListener.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(
    private val onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?,
) {
    /**
     * Both callbacks run before loadAd returns. The library's loader answers later,
     * asynchronously.
     */
    fun loadAd(request: AdRequest) {
        onNativeAdLoaded?.onNativeAdLoaded(NativeAd("Ad"))
        adListener?.onAdLoaded()
    }

    class Builder(context: Context, adUnitId: String) {
        private var onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onNativeAdLoaded = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun build() = AdLoader(onNativeAdLoaded, adListener)
    }
}
