/*
 * Shows a centred message filling its pane for when no detail is chosen; it takes no parameters
 * and holds no state.
 */
package com.evbedex.romadianashow.presenter.screen.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * The expanded layout's right pane before a video is chosen: a centred hint.
 */
@Composable
fun ExpandedDetailIdle() {
    // fillMaxSize with Center places the text in the middle of the whole pane, and the large
    // padding keeps long text off its edges.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(spacing.large),
        contentAlignment = Alignment.Center
    ) {
        // Centre alignment keeps wrapped lines centred too, and the 60% onSurface colour marks the
        // text as secondary.
        Text(
            text = stringResource(R.string.expanded_detail_idle),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            textAlign = TextAlign.Center
        )
    }
}
