/*
 * Wraps the Mobile Ads callback loaders in suspend functions. Each load builds a request, waits on
 * a cancellable continuation, and resumes once with a state object or null. The show functions do
 * not suspend; instead they install a FullScreenContentCallback that reports status changes to the
 * caller. No cancellation handler is registered, so cancelling a waiting caller does not stop the
 * SDK's load, and its later callback is ignored by the isActive checks.
 */
package com.evbedex.romadianashow.domain.admob

import android.app.Activity
import android.content.Context

import com.evbedex.romadianashow.domain.common.BannerAdState
import com.evbedex.romadianashow.domain.common.NativeAdState
import com.evbedex.romadianashow.domain.common.OpenAdState
import com.evbedex.romadianashow.domain.extension.AdStatus
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Loads and shows the app's ads with the unit ids the app keeps (AdmobEntity). Each load ends in
 * a LOADED or FAILED state stamped with its load time; call them on the main thread, after
 * MobileAds is initialized.
 */
class AdmobManager(private val context: Context) {

    /**
     * On success the state holds the AdView that loaded; on failure the view is dropped and adView
     * is null.
     */
    suspend fun loadBannerAd(adUnitId: String, adSize: AdSize): BannerAdState =
        suspendCancellableCoroutine { continuation ->
            val adView = AdView(context)
            // The unit id and size are both set before loadAd, which needs them.
            adView.adUnitId = adUnitId
            adView.adSize = adSize
            // isActive guards against a second resume: a banner may call onAdLoaded again when it
            // refreshes, and resuming a finished continuation throws IllegalStateException.
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (continuation.isActive) continuation.resume(BannerAdState(adView, AdStatus.LOADED, now()))
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    if (continuation.isActive) continuation.resume(BannerAdState(null, AdStatus.FAILED, now()))
                }
            }
            // Each load builds a fresh, default AdRequest; none is reused between loads.
            adView.loadAd(AdRequest.Builder().build())
        }

    /**
     * Success arrives through forNativeAd and failure through the listener; whichever comes first
     * wins, and the isActive check drops the other.
     */
    suspend fun loadNativeAd(adUnitId: String): NativeAdState =
        suspendCancellableCoroutine { continuation ->
            val adLoader = AdLoader.Builder(context, adUnitId)
                .forNativeAd { nativeAd ->
                    if (continuation.isActive) continuation.resume(NativeAdState(nativeAd, AdStatus.LOADED, now()))
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        if (continuation.isActive) continuation.resume(NativeAdState(null, AdStatus.FAILED, now()))
                    }
                })
                .build()
            adLoader.loadAd(AdRequest.Builder().build())
        }

    /**
     * Null when no ad could be loaded. The caller pairs the ad with its user in an
     * InterstitialAdState.
     */
    suspend fun loadInterstitialAd(adUnitId: String): InterstitialAd? =
        suspendCancellableCoroutine { continuation ->
            InterstitialAd.load(context, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    if (continuation.isActive) continuation.resume(ad)
                }

                // A failure yields null rather than an exception, so callers test for null.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    if (continuation.isActive) continuation.resume(null)
                }
            })
        }

    /**
     * The manager keeps no ad, so the caller holds the returned AppOpenAd until it calls
     * showOpenAd.
     */
    suspend fun loadOpenAd(adUnitId: String): OpenAdState =
        suspendCancellableCoroutine { continuation ->
            AppOpenAd.load(context, adUnitId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Unlike the other states, OpenAdState takes load time first, then status,
                    // then the ad.
                    if (continuation.isActive) continuation.resume(OpenAdState(now(), AdStatus.LOADED, ad))
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    if (continuation.isActive) continuation.resume(OpenAdState(now(), AdStatus.FAILED, null))
                }
            })
        }

    /**
     * onStatus gets SHOWING while the ad covers the screen, then VIEWED when it is dismissed (or
     * FAILED when it cannot be shown); the player pauses and resumes on these.
     */
    fun showInterstitialAd(activity: Activity, ad: InterstitialAd, onStatus: (AdStatus) -> Unit) {
        // The callback must be in place before show, or the showing and dismissal events go
        // unreported.
        ad.fullScreenContentCallback = fullScreenCallback(onStatus)
        ad.show(activity)
    }

    /** As showInterstitialAd, for the app-open ad. */
    fun showOpenAd(activity: Activity, ad: AppOpenAd, onStatus: (AdStatus) -> Unit) {
        ad.fullScreenContentCallback = fullScreenCallback(onStatus)
        ad.show(activity)
    }

    /**
     * The same mapping serves both ad types, so interstitial and app-open ads report identically.
     */
    private fun fullScreenCallback(onStatus: (AdStatus) -> Unit) = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() = onStatus(AdStatus.SHOWING)
        override fun onAdDismissedFullScreenContent() = onStatus(AdStatus.VIEWED)
        override fun onAdFailedToShowFullScreenContent(error: AdError) = onStatus(AdStatus.FAILED)
    }

    /**
     * Wall-clock milliseconds since the epoch, the unit every loadTime here is stamped in.
     */
    private fun now() = System.currentTimeMillis()
}
