/*
 * Draws a full-width, rounded, clickable video card: the thumbnail fills the box and the title is
 * overlaid at the bottom-start in white over a darkening gradient. The title style depends on the
 * window width class, and the loading flag is passed to VideoThumbnails and also turns the
 * gradient transparent. A null video gives an empty title and URL.
 */
package com.evbedex.romadianashow.presenter.component.video

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.presenter.ui.theme.LocalSpacing

@Composable
fun VideoViewSlider(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    windowSizeClass: WindowSizeClass? = null,
    loading: Boolean = true,
    video: Video? = null,
) {

    // Keyed on windowSizeClass, so the flag is recomputed only when the size class changes; a null
    // windowSizeClass is not equal to Compact and therefore counts as a large screen.
    val isLargeScreen by remember (windowSizeClass) {
        mutableStateOf(windowSizeClass?.widthSizeClass != WindowWidthSizeClass.Compact)
    }
    // Clip comes before clickable, so the click ripple stays inside the rounded corners; every
    // corner takes the top-start corner size of the theme's large shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(MaterialTheme.shapes.large.topStart))
            .clickable(onClick = onClick)
    ) {
        // Box stacks its children in order, so the thumbnail is drawn first and the title is
        // painted over it; the box height is the larger of the two children.
        VideoThumbnails(
            modifier = Modifier.fillMaxWidth(),
            url = video?.thumbnail ?: "",
            loading = loading,
        )
        // The background is applied before the padding, so the gradient also covers the 48dp top
        // band. While loading, the gradient is fully transparent. Otherwise it darkens to 0.3
        // alpha at mid-height and 0.6 at the bottom.
        Text(
            text = video?.title ?: "",
            style = if (isLargeScreen) {
                // Used for Medium and Expanded widths, and also when no windowSizeClass is given.
                MaterialTheme.typography.titleLarge
            } else {
                // Used only when the width class is Compact.
                MaterialTheme.typography.titleMedium
            },
            fontWeight = FontWeight.Bold,
            color = Color.White,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart)
                .background(
                    brush = Brush.verticalGradient(
                        0.0f to Color.Transparent,
                        0.5f to if (loading) Color.Transparent else Color.Black.copy(alpha = 0.3f),
                        1.0f to if (loading) Color.Transparent else Color.Black.copy(alpha = 0.6f),
                    ),
                )
                .padding(
                    start = LocalSpacing.current.medium,
                    top = 48.dp,
                    end = LocalSpacing.current.medium,
                    bottom = LocalSpacing.current.medium,
                )
        )
    }

}
