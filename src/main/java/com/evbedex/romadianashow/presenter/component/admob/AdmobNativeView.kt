/*
 * Draws a native ad as a plain Compose card that uses only the ad's headline; the NativeAd is
 * passed in and only read here.
 */
package com.evbedex.romadianashow.presenter.component.admob

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import com.google.android.gms.ads.nativead.NativeAd
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * A native ad in a card: the "Ad" label and the ad's headline. Nothing is shown when the ad is
 * hidden (an ad-free user) or missing. isLarge uses the larger headline style of the list layout.
 */
@Composable
fun AdmobNativeView(
    modifier: Modifier = Modifier,
    nativeAd: NativeAd? = null,
    isHidden: Boolean = false,
    isLarge: Boolean = false,
) {
    // Returning early lays out nothing at all, so the card's padding leaves no gap in the list.
    if (isHidden || nativeAd == null) return

    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = spacing.medium, vertical = spacing.small),
    ) {
        // Label above headline, both inside the card's medium inner padding.
        Column(modifier = Modifier.padding(spacing.medium)) {
            Text(text = "Ad", style = MaterialTheme.typography.labelSmall)
            // A null headline becomes an empty line; at most two lines, with an ellipsis, keep a
            // long headline from growing the card.
            Text(
                text = nativeAd.headline ?: "",
                style = if (isLarge) MaterialTheme.typography.titleLarge else MaterialTheme.typography.titleMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
