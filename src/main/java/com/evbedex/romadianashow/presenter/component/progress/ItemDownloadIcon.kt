/*
 * Draws a circular progress indicator centered over a small square icon, both in the theme's
 * primary color. When indeterminate is true, only a spinning ring is shown. Otherwise the square
 * sits inside a ring filled to the given progress.
 */
package com.evbedex.romadianashow.presenter.component.progress

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Square
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ItemDownloadIcon(
    modifier: Modifier = Modifier,
    progress: Float = 0f,
    indicatorSize: Dp = 24.dp,
    iconSize: Dp = 12.dp,
    indeterminate: Boolean = false,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // In the indeterminate branch the square icon is left out, and the progress argument is
        // ignored.
        if (indeterminate) {
            CircularProgressIndicator(
                modifier = Modifier.size(indicatorSize),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 3.dp,
                trackColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.3f),
                strokeCap = StrokeCap.Round,
            )
        } else {
            // This icon is declared before the ring, so the ring is drawn over it, and the Box
            // centers both; the default 12.dp square fits inside the default 24.dp ring.
            Icon(
                imageVector = Icons.Filled.Square,
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = MaterialTheme.colorScheme.primary,
            )

            // Progress is expected in the range 0f to 1f. For example, 0.5f fills half the ring,
            // and the track at 30% alpha shows the rest.
            CircularProgressIndicator(
                progress = progress,
                modifier = Modifier.size(indicatorSize),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 3.dp,
                trackColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.3f),
                strokeCap = StrokeCap.Round,
            )
        }
    }
}
