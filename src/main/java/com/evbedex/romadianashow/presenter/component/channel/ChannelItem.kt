/*
 * Draws one channel as a clickable card with a circular thumbnail and a bold title. The layout is
 * either stacked vertically and centred, or side by side in a row. The same card doubles as a
 * shimmer placeholder while loading. The window width class decides how many title lines to show
 * and which text style to use. Missing channel data falls back to an empty string for both the
 * image request and the title.
 */
package com.evbedex.romadianashow.presenter.component.channel

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.api.AppChannel
import com.evbedex.romadianashow.domain.util.buildImageRequest
import com.evbedex.romadianashow.presenter.component.shimmer.shimmerLoading
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * Both loading and channel have defaults (true and null), so calling this with no arguments gives
 * a loading placeholder card with no content.
 */
@Composable
internal fun ChannelItem(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    horizontal: Boolean = false,
    widthSizeClass: WindowSizeClass? = null,
    loading: Boolean = true,
    channel: AppChannel? = null
) {
    // The Android context is needed because buildImageRequest is an extension on Context.
    val context = LocalContext.current
    // Larger text unless the window width is compact
    val isLargeScreen = remember(widthSizeClass) {
        // A null widthSizeClass compares unequal to Compact, so it counts as a large screen.
        // Because the value is remembered with widthSizeClass as its key, it is recomputed only
        // when that class changes.
        mutableStateOf(
            widthSizeClass?.widthSizeClass != WindowWidthSizeClass.Compact
        )
    }
    // The click lambda is remembered with onClick as its key, so the clickable modifier gets the
    // same lambda instance until onClick itself changes. shimmerLoading is given the loading flag
    // on the whole card.
    Card(
        modifier = modifier
            .clickable(onClick = remember(onClick) { { onClick() } })
            .shimmerLoading(loading, null),
        shape = MaterialTheme.shapes.medium
    ) {

        // Spacing values are read once here and shared by both layouts below.
        val space = spacing
        val shape = CircleShape

        // false gives a vertical tile, used for grid-like lists, and true gives a full-width row.
        when (horizontal) {
            false -> {
                Column(
                    modifier = Modifier.padding(space.large),
                    verticalArrangement = Arrangement.spacedBy(space.small),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The order of modifiers matters. aspectRatio(1f) makes the image square. The
                    // border draws a ring on the outer circle, and padding of the same width
                    // insets the content. clip then cuts the image to a circle inside that ring.
                    // The placeholder shows while the image loads and also when it fails.
                    AsyncImage(
                        model = context.buildImageRequest(channel?.thumb ?: ""),
                        contentDescription = null,
                        placeholder = painterResource(id = R.drawable.img_placeholder),
                        error = painterResource(id = R.drawable.img_placeholder),
                        modifier = Modifier
                            .aspectRatio(1f)
                            .border(
                                BorderStroke(space.extraSmall, MaterialTheme.colorScheme.outline), shape = shape
                            )
                            .padding(space.extraSmall)
                            .clip(shape),
                    )
                    // On large screens the title gets up to 3 lines in titleSmall. On compact
                    // screens it gets 2 lines in bodySmall, and longer text is cut off with an
                    // ellipsis.
                    Text(
                        text = channel?.title ?: "",
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (isLargeScreen.value) 3 else 2,
                        style = if (isLargeScreen.value) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodySmall
                    )
                }
            }

            true -> {
                // The row fills the width so the two weighted children below can share it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(space.large),
                    horizontalArrangement = Arrangement.spacedBy(space.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The ring here uses a fixed 3.dp rather than spacing.extraSmall. A weight of
                    // 0.5 gives the image half the row width, and aspectRatio then makes its
                    // height equal to that width.
                    AsyncImage(
                        model = context.buildImageRequest(channel?.thumb ?: ""),
                        contentDescription = null,
                        placeholder = painterResource(id = R.drawable.img_placeholder),
                        error = painterResource(id = R.drawable.img_placeholder),
                        modifier = Modifier
                            .aspectRatio(1f)
                            .border(BorderStroke(3.dp, MaterialTheme.colorScheme.outline), shape = shape)
                            .padding(3.dp)
                            .clip(shape)
                            .weight(weight = .5f, fill = true),
                    )
                    // The title takes the other half of the row. It always allows 3 lines here,
                    // and only its style depends on the screen size: bodySmall on large screens,
                    // labelSmall on compact ones.
                    Text(
                        text = channel?.title ?: "",
                        modifier = Modifier.weight(weight = .5f, fill = true),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = if (isLargeScreen.value) MaterialTheme.typography.bodySmall else MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}
