/*
 * Lays out the player's top bar from plain inputs and callbacks; it holds no state and only
 * forwards clicks to onCloseClick, onCaptionClick and onPlayNext. captionStatus decides both which
 * caption icon is drawn and whether its button reacts. hasNext decides whether the skip button
 * exists at all. SpaceBetween places close at the start and the nested row at the end only when
 * the caller's modifier gives the bar more width than its content.
 */
package com.evbedex.romadianashow.presenter.component.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.ClosedCaptionDisabled
import androidx.compose.material.icons.filled.ClosedCaptionOff
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.extension.CaptionStatus
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * The top row of the controls: close on the left; captions and, when there is a next video, play
 * next on the right. The caption button is off while there are no captions. isFullscreen draws
 * the icons larger.
 */
@Composable
fun PlayerTopView(
    modifier: Modifier = Modifier,
    hasNext: Boolean,
    onPlayNext: (Int) -> Unit,
    onCloseClick: () -> Unit,
    captionStatus: CaptionStatus,
    onCaptionClick: () -> Unit,
    isFullscreen: Boolean,
) {
    // One size for all three icons, so they stay the same size as each other when fullscreen
    // toggles.
    val iconSize = if (isFullscreen) spacing.extraLarge else spacing.large
    Row(
        modifier = modifier.padding(spacing.small),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        IconButton(onClick = onCloseClick) {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = stringResource(R.string.content_description_close_icon),
                modifier = Modifier.size(iconSize),
                tint = Color.White,
            )
        }
        Row {
            // Only DISABLED blocks the button; ACTIVE and NON_ACTIVE both let the user toggle
            // through onCaptionClick.
            val hasCaptions = captionStatus != CaptionStatus.DISABLED
            // A disabled button ignores clicks, and its icon is dimmed to 38% alpha below to show
            // that.
            IconButton(onClick = onCaptionClick, enabled = hasCaptions) {
                Icon(
                    imageVector = when (captionStatus) {
                        // The when expression must cover every status, so a new CaptionStatus
                        // value needs its own icon here before the code compiles.
                        CaptionStatus.ACTIVE -> Icons.Filled.ClosedCaption
                        CaptionStatus.NON_ACTIVE -> Icons.Filled.ClosedCaptionOff
                        CaptionStatus.DISABLED -> Icons.Filled.ClosedCaptionDisabled
                    },
                    contentDescription = stringResource(R.string.caption),
                    modifier = Modifier.size(iconSize),
                    tint = if (hasCaptions) Color.White else Color.White.copy(alpha = 0.38f),
                )
            }
            // The next video is one step ahead in the queue.
            if (hasNext) {
                // When hasNext is false this button is not composed at all, so the caption button
                // sits alone at the end.
                IconButton(onClick = { onPlayNext(1) }) {
                    Icon(
                        imageVector = Icons.Filled.SkipNext,
                        contentDescription = stringResource(R.string.up_next),
                        modifier = Modifier.size(iconSize),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}
