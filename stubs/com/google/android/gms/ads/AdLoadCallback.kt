// Stand-in for play-services-ads (not rebuilt here): the callback of full-screen ad loads.
package com.google.android.gms.ads

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) = Unit
    open fun onAdFailedToLoad(error: LoadAdError) = Unit
}
