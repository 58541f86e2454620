/*
 * Draws a stateless pill switch. The track colour and the thumb's animated offset both come from
 * checked, and the caller owns that state through onToggle.
 */
package com.evbedex.romadianashow.presenter.component.themes

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A switch of the given width, half as high, whose thumb sits `padding` dp inside the track and
 * slides to the end when checked. A tap calls onToggle; the caller flips checked.
 */
@Composable
fun ThemeSwitcher(
    checked: Boolean,
    width: Dp,
    padding: Int,
    onToggle: () -> Unit,
) {
    // For a width of 60.dp the track is 30.dp high, and when checked the thumb travels width minus
    // height, also 30.dp.
    val height = width / 2
    // animateDpAsState eases the offset toward its new target each time checked changes, instead
    // of jumping.
    val thumbOffset by animateDpAsState(if (checked) width - height else 0.dp, label = "animate_theme_switcher")
    Box(
        modifier = Modifier
            .width(width)
            .height(height)
            .clip(CircleShape)
            .background(
                if (checked) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
            )
            .clickable(onClick = onToggle)
    ) {
        // Offset comes first, then padding, so the inset applies at both ends. With height 30.dp
        // and padding 4, the thumb is 22.dp across and spans 4..26.dp unchecked or 34..56.dp
        // checked. padding must stay below half the height to leave a thumb.
        Box(
            modifier = Modifier
                .offset(x = thumbOffset)
                .padding(padding.dp)
                .size(height - (padding * 2).dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surface)
        )
    }
}
