/*
 * Renders one search-result row for a video as a Material 3 list item, with the title as a bold
 * headline cut to two lines and an 80dp thumbnail on the left. A null video gives an empty title
 * and an empty thumbnail URL, so the row still lays out at its usual size.
 */
package com.evbedex.romadianashow.presenter.component.video

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evbedex.romadianashow.domain.data.entity.youtube.Video

@Composable
fun VideoViewSearch(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    video: Video? = null,
) {
    // fillMaxWidth and clickable are chained onto the caller's modifier, so the click target
    // covers the whole row, thumbnail included, and any caller modifiers run before them.
    ListItem(
        headlineContent = {
            Text(
                text = video?.title ?: "",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.ExtraBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        },
        leadingContent = {
            VideoThumbnails(
                url = video?.thumbnail ?: "",
                modifier = Modifier
                    .size(80.dp)
                    .clip(RoundedCornerShape(MaterialTheme.shapes.medium.topStart)),
            )
        },
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
    )

}
