/*
 * Renders one video as a card: a rounded thumbnail above a title of at most two lines. isLoading
 * drives three things together: the thumbnail shimmer, the title shimmer over placeholder text,
 * and disabling the click. The window width class only picks the title's typography.
 */
package com.evbedex.romadianashow.presenter.component.video

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.presenter.component.shimmer.shimmerLoading
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * A full-width video card: the thumbnail with the title below it. While loading, both show a
 * shimmer.
 */
@Composable
fun VideoView(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    windowSizeClass: WindowSizeClass? = null,
    isLoading: Boolean = false,
    video: Video? = null,
) {
    // Anything but a compact width (or an unknown size class) gets the larger title.
    val isTablet = windowSizeClass?.widthSizeClass != WindowWidthSizeClass.Compact

    // Clicks are disabled while loading, so a skeleton card never calls onClick. padding comes
    // after clickable, so the padded area is tappable too.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = !isLoading, onClick = onClick)
            .padding(horizontal = spacing.medium, vertical = spacing.small),
        verticalArrangement = Arrangement.spacedBy(spacing.small),
    ) {
        // Only the top-start corner size of the medium shape is used, applied to every corner of
        // the thumbnail.
        VideoThumbnails(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(MaterialTheme.shapes.medium.topStart)),
            url = video?.thumbnail ?: "",
            loading = isLoading,
        )
        // While loading, fixed placeholder text gives the shimmer a realistic width and line
        // count; otherwise a null video shows an empty title.
        Text(
            text = if (!isLoading) video?.title ?: "" else "Lorem Ipsum Dolor Amet",
            modifier = Modifier.shimmerLoading(isLoading, MaterialTheme.shapes.medium),
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = if (isTablet) MaterialTheme.typography.titleLarge else MaterialTheme.typography.titleMedium,
        )
    }
}
