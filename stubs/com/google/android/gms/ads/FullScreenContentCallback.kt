// Stand-in for play-services-ads (not rebuilt here): the callback of a shown full-screen ad.
package com.google.android.gms.ads

/**
 * The library's callback also has click and impression methods, which this one lacks.
 */
abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() = Unit
    open fun onAdDismissedFullScreenContent() = Unit
    open fun onAdFailedToShowFullScreenContent(error: AdError) = Unit
}
