/*
 * Embeds an already loaded AdMob banner View into Compose; nothing here loads the ad, and the
 * caller passes the AdView in.
 */
package com.evbedex.romadianashow.presenter.component.admob

import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdView

/**
 * The loaded banner (adView is the AdView) shown through AndroidView. Nothing is shown while
 * there is no banner.
 */
@Composable
fun AdmobBannerView(
    modifier: Modifier = Modifier,
    adView: AdView? = null,
) {
    // Returning before AndroidView means no empty space is laid out while there is no banner.
    if (adView == null) return

    // Keyed on the view, so a newly loaded banner replaces the old one.
    key(adView) {
        AndroidView(
            modifier = modifier.fillMaxWidth(),
            factory = {
                // The same AdView can come back after the list recomposes; detach it from its old
                // parent first.
                (adView.parent as? ViewGroup)?.removeView(adView)
                adView
            },
        )
    }
}
