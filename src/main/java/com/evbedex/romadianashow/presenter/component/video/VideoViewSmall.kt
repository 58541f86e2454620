/*
 * Renders one row of a video list, with the thumbnail and a progress bar on the left half and the
 * title plus an optional download-status bar on the right half. Tapping anywhere on the row calls
 * onClick, while the overflow button calls onAction on its own. When isPlaceholder is true, the
 * thumbnail is drawn in loading mode and the title shows filler text under a shimmer. The window
 * size class chooses the title's text style, and the download status sets the thumbnail's
 * downloading flag, the status icon and its label.
 */
package com.evbedex.romadianashow.presenter.component.video

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.presenter.component.progress.ItemDownloadIcon
import com.evbedex.romadianashow.presenter.component.progress.VideoItemProgress
import com.evbedex.romadianashow.presenter.component.shimmer.shimmerLoading
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * With every default in place the row shows no actions, treats the download as DONE and picks the
 * tablet title style, because a null windowSizeClass counts as a tablet.
 */
@Composable
fun VideoViewSmall(
    modifier: Modifier = Modifier,
    showActions: Boolean = false,
    progress: Float = 0f,
    onClick: () -> Unit = {},
    windowSizeClass: WindowSizeClass? = null,
    isPlaceholder: Boolean = false,
    video: Video? = null,
    downloadStatus: DownloadStatus = DownloadStatus.DONE,
    onAction: () -> Unit = {},
) {
    // Anything but a compact width (or an unknown size class) counts as a tablet layout
    val isTablet by remember(windowSizeClass) {
        // For example, Compact gives false and titleMedium, while Medium, Expanded or a null class
        // give true and titleLarge.
        mutableStateOf(
            windowSizeClass?.widthSizeClass?.let {
                !(it == WindowWidthSizeClass.Compact)
            } ?: true
        )
    }

    // Keying remember on progress builds a fresh state whenever the argument changes, so this
    // value always equals the latest parameter.
    val rememberProgress by remember(progress) { mutableStateOf(progress) }

    // This uses the same keying as the progress state, so the status shown always follows the
    // latest downloadStatus argument.
    val rememberDownloadStatus by remember(downloadStatus) { mutableStateOf(downloadStatus) }

    Row(
        modifier = modifier
            .clickable {
                onClick()
            }
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(
                horizontal = spacing.medium, vertical = spacing.small,
            ),
        horizontalArrangement = Arrangement.spacedBy(
            spacing.small,
        ),
        verticalAlignment = Alignment.Top,
    ) {
        // Both halves use weight 0.5 with fill, so they share the width left after the spacedBy
        // gap equally.
        Box(
            modifier = Modifier
                .weight(0.5f, true)
                .clip(RoundedCornerShape(MaterialTheme.shapes.medium.topStart)),
            contentAlignment = Alignment.TopStart,
        ) {
            // A null video gives an empty URL, and every status other than DONE, FAILED included,
            // marks the thumbnail as downloading.
            VideoThumbnails(
                url = video?.thumbnailUrl ?: "",
                loading = isPlaceholder,
                isDownloading = rememberDownloadStatus != DownloadStatus.DONE,
            )

            // This bar reads the progress field of the video, defaulting to 0f, and does not use
            // the progress parameter that drives the download icon.
            VideoItemProgress(
                modifier = Modifier.align(Alignment.BottomStart),
                progress = video?.progress ?: 0f,
            )
        }

        Column(
            modifier = Modifier
                .weight(0.5f, true)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Filler text gives the shimmer a line of real size to cover, and a loaded but null
            // video shows an empty title.
            val text = if (!isPlaceholder) video?.title ?: "" else "Lorem Ipsum Dolor Amet"

            Text(
                text = text,
                modifier = Modifier.shimmerLoading(isPlaceholder, MaterialTheme.shapes.medium),
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (showActions) 2 else 3,
                style = if (isTablet) {
                    MaterialTheme.typography.titleLarge
                } else {
                    MaterialTheme.typography.titleMedium
                },
            )

            // The status row is built only when actions are requested, so without it the download
            // status shows only through the thumbnail's downloading flag.
            if (showActions) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = spacing.extraSmall, top = spacing.small),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(
                            spacing.small,
                        ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // DONE shows a check and FAILED an error icon; every other status falls
                        // through to the download indicator.
                        when (rememberDownloadStatus) {
                            DownloadStatus.DONE -> {
                                Icon(
                                    imageVector = Icons.Filled.Check,
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.primary,
                                )
                            }
                            DownloadStatus.FAILED -> {
                                Icon(
                                    imageVector = Icons.Filled.Error,
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.error,
                                )
                            }
                            else -> {
                                // The indicator is indeterminate for any status except
                                // DOWNLOADING, so only a running download shows the
                                // rememberProgress value.
                                ItemDownloadIcon(indeterminate = rememberDownloadStatus != DownloadStatus.DOWNLOADING, progress = rememberProgress)
                            }
                        }

                        Text(
                            text = when (rememberDownloadStatus) {
                                DownloadStatus.DONE -> stringResource(id = R.string.video_view_status_done)
                                // FAILED shows a literal dash rather than a string resource.
                                DownloadStatus.FAILED -> "-"
                                // Every status that is not DONE, FAILED or DOWNLOADING falls to
                                // the queueing label.
                                DownloadStatus.DOWNLOADING -> stringResource(id = R.string.video_view_status_downloading)
                                else -> stringResource(id = R.string.video_view_status_queueing)
                            },
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }

                    // The button takes the same callback with no argument, so the caller must know
                    // which row it belongs to.
                    IconButton(onClick = onAction) {
                        Icon(
                            imageVector = Icons.Filled.MoreVert,
                            contentDescription = null,
                        )
                    }
                }
            }
        }
    }
}
