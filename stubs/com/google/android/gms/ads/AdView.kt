// Stand-in for play-services-ads (not rebuilt here): a banner view. loadAd shows a plain
// placeholder (the text "Ad") and reports it loaded to the listener at once.
package com.google.android.gms.ads

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
    var adListener: AdListener? = null

    /**
     * Nothing checks adSize or adUnitId here, while the library throws if they are unset.
     */
    fun loadAd(request: AdRequest) {
        removeAllViews()
        addView(TextView(context).apply { text = "Ad"; gravity = Gravity.CENTER })
        adListener?.onAdLoaded()
    }
}
