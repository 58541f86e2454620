/*
 * Draws a full-width linear progress bar in the theme's primary color, with a transparent track so
 * only the filled part is visible.
 */
package com.evbedex.romadianashow.presenter.component.progress

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap

@Composable
fun VideoItemProgress(
    modifier: Modifier = Modifier,
    progress: Float = 0f,
) {
    // fillMaxWidth is chained after the caller's modifier, so the bar spans whatever width that
    // modifier allows. For example, a progress of 0.25f fills a quarter of it.
    LinearProgressIndicator(
        progress = progress,
        modifier = modifier
            .fillMaxWidth(),
        color = MaterialTheme.colorScheme.primary,
        trackColor = Color.Transparent,
        strokeCap = StrokeCap.Round
    )
}
