/*
 * Draws the header of a video detail screen: a 16:9 thumbnail with a progress bar over its
 * lower-left corner, a download chip, the video title and a divider. The only state it holds is a
 * remembered large-screen flag. The caller supplies the video, download status, loading flag and
 * click handler, and a change to any of them recomposes the header. While loading is true the chip
 * shows a spinner and is disabled, so onClick cannot fire until the caller clears that flag.
 */
package com.evbedex.romadianashow.presenter.component.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircleFilled
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.util.buildImageRequest
import com.evbedex.romadianashow.presenter.component.progress.VideoItemProgress
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * With every default, it shows the placeholder image, progress 0, an empty title, and a disabled
 * chip with a spinner and the download label.
 */
@Composable
fun DetailThumbnail(
    modifier: Modifier = Modifier,
    status: DownloadStatus = DownloadStatus.NOT_DOWNLOAD,
    onClick: () -> Unit = {},
    windowSizeClass: WindowSizeClass? = null,
    loading: Boolean = true,
    video: Video? = null
) {
    val context = LocalContext.current
    // Keyed on windowSizeClass, so the flag is only recomputed when the size class changes. A null
    // class counts as a large screen. For example, a Medium width gives true and titleLarge, while
    // Compact gives false and titleMedium.
    val isLargeScreen = remember(windowSizeClass) {
        mutableStateOf(
            windowSizeClass?.let {
                it.widthSizeClass != WindowWidthSizeClass.Compact
            } ?: true
        )
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(
                horizontal = spacing.medium
            ),
        verticalArrangement = Arrangement.spacedBy(spacing.medium),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Clipped to the same corner radius as the image, so the progress bar drawn on top is
        // trimmed to the thumbnail's rounded corners.
        Box(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(MaterialTheme.shapes.large.topStart)),
            contentAlignment = Alignment.Center
        ) {
            // A missing video or thumbnail still builds a request. The landscape placeholder
            // covers both loading and failure, so the 16:9 slot never collapses.
            AsyncImage(
                model = context.buildImageRequest(video?.thumbnail.orEmpty()),
                contentDescription = null,
                modifier = Modifier
                    .aspectRatio(ratio = 16 / 9f)
                    .clip(shape = RoundedCornerShape(MaterialTheme.shapes.large.topStart)),
                placeholder = painterResource(id = R.drawable.img_thumbnail_landscape_place_holder),
                error = painterResource(id = R.drawable.img_thumbnail_landscape_place_holder)
            )
            // Aligned to BottomStart inside the Box, so it overlays the image instead of stacking
            // below it. It falls back to 0f when no video is given.
            VideoItemProgress(
                modifier = Modifier.align(alignment = Alignment.BottomStart),
                progress = video?.progress ?: 0f
            )
        }
        // The label reads downloaded only for DownloadStatus.DONE. Every other status shows the
        // download label, and the click is handed straight to the caller.
        AssistChip(
            onClick = onClick,
            label = {
                Text(
                    text = stringResource(
                        id = if (status == DownloadStatus.DONE) R.string.downloaded else R.string.download
                    ),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            },
            leadingIcon = {
                if (loading) {
                    // The spinner uses the same padding and 38dp size as the play icon, so the
                    // chip keeps its size when loading flips.
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(spacing.small)
                            .size(38.dp),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
                    )
                } else {
                    Icon(
                        imageVector = Icons.Filled.PlayCircleFilled,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(spacing.small)
                            .size(38.dp)
                    )
                }
            },
            enabled = !loading,
            shape = MaterialTheme.shapes.medium
        )
        // The title is centered, and its size follows isLargeScreen, so a null window size class
        // gets the larger titleLarge style.
        Text(
            text = video?.title.orEmpty(),
            textAlign = TextAlign.Center,
            style = if (isLargeScreen.value) {
                MaterialTheme.typography.titleLarge
            } else {
                MaterialTheme.typography.titleMedium
            }
        )
        Divider(color = Color.Black.copy(alpha = 0.3f))
    }
}
