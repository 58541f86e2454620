/*
 * Renders a tappable related-video tile. The thumbnail sets the tile's size, a gradient overlay is
 * stretched over it, and the title sits at the overlay's bottom start. selected only adds a
 * primary-coloured border; clicks go straight to onClick.
 */
package com.evbedex.romadianashow.presenter.component.player.related

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evbedex.romadianashow.presenter.component.video.VideoThumbnails
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * One related video: its thumbnail with the title over the bottom. The selected (playing) one is
 * framed. isTablet draws the title larger.
 */
@Composable
fun RelatedItem(
    modifier: Modifier = Modifier,
    title: String,
    thumbnail: String,
    selected: Boolean,
    onClick: () -> Unit,
    isTablet: Boolean,
) {
    // Takes only the top-start corner size of the small shape and applies it to all four corners.
    val shape = RoundedCornerShape(MaterialTheme.shapes.small.topStart)
    // clip, border and clickable use the same shape, and clickable comes after clip, so both the
    // frame and the touch ripple follow the rounded corners.
    Box(
        modifier = modifier
            .clip(shape)
            .then(if (selected) Modifier.border(2.dp, MaterialTheme.colorScheme.primary, shape) else Modifier)
            .clickable(onClick = onClick),
    ) {
        VideoThumbnails(url = thumbnail)
        // matchParentSize makes the overlay exactly as big as the thumbnail without adding to the
        // outer Box's measured size.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f)))),
            contentAlignment = Alignment.BottomStart,
        ) {
            // The white title sits on the bottom of the gradient, where the overlay is darkest at
            // 70% black.
            Text(
                text = title,
                modifier = Modifier.padding(spacing.small),
                color = Color.White,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = if (isTablet) MaterialTheme.typography.bodyMedium else MaterialTheme.typography.bodySmall,
            )
        }
    }
}
