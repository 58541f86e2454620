/*
 * Draws a full-width button whose icon and label both follow a single download status. Two
 * separate `when` blocks pick the label text and the leading icon from the same `status`, so any
 * new status needs handling in both. A click does not change anything here; it hands the current
 * status back to the caller, who decides what to do (start, cancel, ignore) and then recomposes
 * with a new status.
 */
package com.evbedex.romadianashow.presenter.component.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.DownloadForOffline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.presenter.component.progress.ItemDownloadIcon
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * Every parameter has a default, so the button renders as a downloading state at zero progress
 * when called bare. `progress` is read only in the DOWNLOADING branch and ignored for every other
 * status.
 */
@Composable
fun DetailOfflineButton(
    modifier: Modifier = Modifier,
    status: DownloadStatus = DownloadStatus.DOWNLOADING,
    onClick: (DownloadStatus) -> Unit = {},
    progress: Float = 0f,
) {
    // FAILED and NOT_DOWNLOAD share the same "available" label, so a failed download reads the
    // same as one never started. Any status not listed here also falls back to that label.
    val text = when (status) {
        DownloadStatus.DOWNLOADING -> stringResource(R.string.detail_offline_downloading)
        DownloadStatus.DONE -> stringResource(R.string.detail_offline_downloaded)
        DownloadStatus.FAILED -> stringResource(R.string.detail_offline_available)
        DownloadStatus.NOT_DOWNLOAD -> stringResource(R.string.detail_offline_available)
        DownloadStatus.LOADING -> stringResource(R.string.general_loading)
        else -> stringResource(R.string.detail_offline_available)
    }

    // One size is shared by the static icons and the progress indicator, so the row keeps the same
    // height and the text does not jump when the status changes.
    val iconSize = 24.dp

    // The lambda captures the `status` of this composition, so a click reports the state the user
    // actually saw, not a later one.
    Button(
        modifier = modifier,
        onClick = {
            onClick(status)
        },
        shape = MaterialTheme.shapes.medium,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
            contentColor = MaterialTheme.colorScheme.onSecondaryContainer
        ),
        contentPadding = PaddingValues(
            horizontal = 0.dp,
            vertical = spacing.verticalPadding

        ),
        content = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // FAILED reuses the download icon of NOT_DOWNLOAD, matching its label. A status
                // not listed draws no icon at all.
                when (status) {
                    DownloadStatus.DOWNLOADING -> {
                        // The determinate indicator fills according to the `progress` value passed
                        // in by the caller.
                        ItemDownloadIcon(
                            progress = progress,
                            indicatorSize = iconSize
                        )
                    }
                    DownloadStatus.NOT_DOWNLOAD -> {
                        Icon(
                            imageVector = Icons.Filled.DownloadForOffline,
                            contentDescription = null,
                            modifier = Modifier.size(iconSize),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                    DownloadStatus.DONE -> {
                        Icon(
                            imageVector = Icons.Filled.Check,
                            contentDescription = null,
                            modifier = Modifier.size(iconSize),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                    // LOADING passes no progress and sets indeterminate instead.
                    DownloadStatus.LOADING -> {
                        ItemDownloadIcon(
                            indicatorSize = iconSize,
                            indeterminate = true
                        )
                    }

                    DownloadStatus.FAILED ->
                        Icon(
                            imageVector = Icons.Filled.DownloadForOffline,
                            contentDescription = null,
                            modifier = Modifier.size(iconSize),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    else -> {}
                }
                // The spacer is added even when no icon was drawn, which leaves the label slightly
                // off center in that case.
                Spacer(
                    modifier = Modifier.width(spacing.itemSpacing)
                )
                // The label comes from the first `when`, resolved before the Button so both blocks
                // agree on the same status.
                Text(
                    text = text,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    )
}
