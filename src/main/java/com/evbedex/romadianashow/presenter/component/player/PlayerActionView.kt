/*
 * Draws one row of the video player's overlay controls. Every button only reports a tap through
 * its callback; whoever calls it owns the state behind the lock, the quality, picture-in-picture
 * and the related list. Icons and text are always white, whatever the theme.
 */
package com.evbedex.romadianashow.presenter.component.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PictureInPictureAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.api.AppData
import com.evbedex.romadianashow.presenter.component.player.related.RelatedActionView
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * The row under the seek bar: lock, quality and (where the device has it) picture-in-picture on
 * the left; on the right the related videos' thumbnails (the THUMBNAIL items of moreLimitData),
 * which open the related list. The lock button locks the controls (onLock(true)).
 * isDownloadable and data are taken as PlayerControlView hands them on; the row shows nothing for
 * them.
 */
@Composable
fun PlayerActionView(
    modifier: Modifier = Modifier,
    qualityName: String,
    onQualityClick: () -> Unit,
    onPipClick: () -> Unit,
    onLock: (Boolean) -> Unit,
    isPipEnabled: Boolean,
    onMoreClick: () -> Unit,
    moreLimitData: List<Pair<ViewContent, Any>>,
    isDownloadable: Boolean,
    data: AppData?,
) {
    // SpaceBetween pushes the button group to the start and the related thumbnails to the end,
    // whatever the row's width.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = spacing.medium, vertical = spacing.small),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Always sends true; this row can only lock, never unlock.
            IconButton(onClick = { onLock(true) }) {
                Icon(imageVector = Icons.Filled.Lock, contentDescription = stringResource(R.string.lock), tint = Color.White)
            }
            // Shows qualityName exactly as passed; choosing a quality is left to onQualityClick.
            TextButton(onClick = onQualityClick) {
                Text(
                    text = qualityName,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Without picture-in-picture the button is not laid out at all, so the group closes up
            // around the quality label.
            if (isPipEnabled) {
                IconButton(onClick = onPipClick) {
                    Icon(imageVector = Icons.Filled.PictureInPictureAlt, contentDescription = stringResource(R.string.premium_feature_pip), tint = Color.White)
                }
            }
        }
        // Only pairs tagged THUMBNAIL pass, each reduced to its second value as a string: for
        // [(THUMBNAIL, a), (other, b), (THUMBNAIL, c)] the view gets ["a", "c"].
        RelatedActionView(
            relatedLimit = moreLimitData.filter { it.first == ViewContent.THUMBNAIL }.map { it.second.toString() },
            onClick = onMoreClick,
            compact = false,
        )
    }
}
