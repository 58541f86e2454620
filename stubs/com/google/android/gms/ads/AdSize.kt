// Stand-in for play-services-ads (not rebuilt here): a banner size in dp.
package com.google.android.gms.ads

import android.content.Context

/**
 * Unlike the library's AdSize, this one keeps no width or height to read back.
 */
class AdSize(width: Int, height: Int) {
    companion object {
        /** The placeholder banner is as wide as asked and 50 dp high. */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}
