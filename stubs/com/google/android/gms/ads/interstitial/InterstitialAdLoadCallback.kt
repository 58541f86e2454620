// Stand-in for play-services-ads (not rebuilt here): the load callback of interstitial ads.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.AdLoadCallback

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
