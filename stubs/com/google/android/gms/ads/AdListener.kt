// Stand-in for play-services-ads (not rebuilt here): the listener of banner and native loads.
package com.google.android.gms.ads

/**
 * The library's AdListener also has click, open, close and impression callbacks, which this one
 * lacks.
 */
abstract class AdListener {
    open fun onAdLoaded() = Unit
    open fun onAdFailedToLoad(error: LoadAdError) = Unit
}
