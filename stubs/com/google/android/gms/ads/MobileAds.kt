// Stand-in for play-services-ads (not rebuilt here): MobileAds, with only the calls the app
// makes. Neither call has anything to set up.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) = Unit

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) = Unit
}
