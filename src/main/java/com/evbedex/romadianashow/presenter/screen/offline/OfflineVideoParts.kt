/*
 * Two small composables for the offline videos screen: the delete-all header icon and the message
 * shown when there are no downloads.
 */
package com.evbedex.romadianashow.presenter.screen.offline

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/** The header's delete-all icon. */
@Composable
fun OfflineVideoIcon() {
    // The icon's own name serves as its accessibility description.
    Icon(Icons.Filled.Delete, contentDescription = Icons.Filled.Delete.name)
}

/** Shown in place of the list when there is no download. */
@Composable
fun EmptyOfflineVideos() {
    // Drawn in onSurface at half alpha inside large padding, so it reads as a muted placeholder.
    Text(
        text = stringResource(id = R.string.no_offline_videos),
        modifier = Modifier.padding(spacing.large),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = .5f),
        style = MaterialTheme.typography.bodyLarge
    )
}
