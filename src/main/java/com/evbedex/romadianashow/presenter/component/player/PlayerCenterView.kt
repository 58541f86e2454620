/*
 * Draws the central controls of the player overlay: a play/pause button between two seek buttons,
 * spaced evenly and centred as a group. It only reports taps; the caller keeps isPlaying and
 * performs the seeks, so the icon changes only after the caller updates isPlaying.
 */
package com.evbedex.romadianashow.presenter.component.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * The middle of the controls: seek back, play/pause and seek forward. The seek buttons show
 * seekStep, the seconds they jump. isFullscreen draws them larger.
 */
@Composable
fun PlayerCenterView(
    modifier: Modifier = Modifier,
    isPlaying: Boolean,
    seekStep: Int,
    onReplayClick: () -> Unit,
    onPauseToggle: () -> Unit,
    onForwardClick: () -> Unit,
    isFullscreen: Boolean,
) {
    // Fullscreen: seek icons 56dp and the play icon 84dp; otherwise 40dp and 60dp.
    val iconSize = if (isFullscreen) 56.dp else 40.dp
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing.extraLarge, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SeekButton(seekStep = seekStep, forward = false, onClick = onReplayClick, iconSize = iconSize, label = stringResource(R.string.seek_back))
        // The play button is 1.5 times iconSize, which makes it the largest of the three.
        IconButton(onClick = onPauseToggle, modifier = Modifier.size(iconSize * 1.5f)) {
            Icon(
                imageVector = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                contentDescription = stringResource(if (isPlaying) R.string.pause else R.string.play),
                modifier = Modifier.size(iconSize * 1.5f),
                tint = Color.White,
            )
        }
        SeekButton(seekStep = seekStep, forward = true, onClick = onForwardClick, iconSize = iconSize, label = stringResource(R.string.seek_forward))
    }
}

// The replay arrow with the step inside; forward is its mirror image.
@Composable
private fun SeekButton(seekStep: Int, forward: Boolean, onClick: () -> Unit, iconSize: Dp, label: String) {
    // The button is iconSize plus spacing.small, a little larger than the arrow it holds.
    IconButton(onClick = onClick, modifier = Modifier.size(iconSize + spacing.small)) {
        Box(contentAlignment = Alignment.Center) {
            // scaleX of -1 mirrors the replay arrow so it points forward; only the Icon is scaled,
            // so the number drawn over it stays readable.
            Icon(
                imageVector = Icons.Filled.Replay,
                contentDescription = label,
                modifier = Modifier.size(iconSize).scale(scaleX = if (forward) -1f else 1f, scaleY = 1f),
                tint = Color.White,
            )
            // The Box centres the number over the arrow; it is seekStep as given, so 10 shows
            // "10".
            Text(
                text = seekStep.toString(),
                color = Color.White,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
