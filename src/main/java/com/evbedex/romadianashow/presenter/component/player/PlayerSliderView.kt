/*
 * Draws the player's time row: elapsed time, a seek bar stacked over a buffer bar, and the total
 * duration. The only local state is draggedMs. While a drag is in progress it overrides positionMs
 * in both the elapsed label and the thumb, so position updates from the player cannot pull the
 * thumb back mid-drag. Releasing the thumb reports the dragged value once through onSeekChanged
 * and clears draggedMs, which hands control back to positionMs.
 */
package com.evbedex.romadianashow.presenter.component.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.evbedex.romadianashow.presenter.screen.player.ProgressToInt
import com.evbedex.romadianashow.presenter.ui.theme.spacing
import java.util.concurrent.TimeUnit

/**
 * The seek bar between the position and the duration, over a track of what is buffered. While the
 * thumb is dragged the bar and the time follow it; the seek (in ms) is sent when it is let go.
 * sliderStep is the Slider's steps (0: continuous).
 */
@Composable
fun PlayerSliderView(
    modifier: Modifier = Modifier,
    positionMs: Long,
    bufferedMs: Long,
    durationMs: Long,
    sliderStep: Int,
    onSeekChanged: (Int) -> Unit,
) {
    // Null when idle. During a drag it holds the thumb value, in ms, since the slider's range is
    // 0..durationMs.
    var draggedMs by remember { mutableStateOf<Float?>(null) }
    Row(
        modifier = modifier.padding(horizontal = spacing.medium),
        horizontalArrangement = Arrangement.spacedBy(spacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = formatTime(draggedMs?.toLong() ?: positionMs),
            color = Color.White,
            style = MaterialTheme.typography.bodySmall,
        )
        // The Box stacks the buffer indicator under the slider so they share one track; the
        // slider's transparent inactive track lets the buffer show through.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            // Buffered fraction: for example, 30_000 of 120_000 ms gives 0.25. A zero or negative
            // duration draws an empty bar instead of dividing by it.
            LinearProgressIndicator(
                progress = { if (durationMs > 0) (bufferedMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f },
                modifier = Modifier.fillMaxWidth(),
                color = Color.White.copy(alpha = 0.5f),
                trackColor = Color.White.copy(alpha = 0.2f),
            )
            // The range end is at least 1, so an unknown duration of 0 still gives the Slider the
            // non-empty range 0..1.
            Slider(
                value = draggedMs ?: positionMs.toFloat(),
                onValueChange = { draggedMs = it },
                onValueChangeFinished = {
                    draggedMs?.let { onSeekChanged(ProgressToInt(it)) }
                    draggedMs = null
                },
                valueRange = 0f..durationMs.coerceAtLeast(1L).toFloat(),
                steps = sliderStep,
                colors = SliderDefaults.colors(inactiveTrackColor = Color.Transparent),
            )
        }
        Text(
            text = formatTime(durationMs),
            color = Color.White,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

// m:ss, or h:mm:ss from an hour up
private fun formatTime(ms: Long): String {
    // Negative input is clamped to 0 and prints 0:00. For example, 3_725_000 ms is 3725 s, giving
    // h=1, m=2, s=5 and 1:02:05; 65_000 ms gives 1:05.
    val seconds = TimeUnit.MILLISECONDS.toSeconds(ms.coerceAtLeast(0L))
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}
