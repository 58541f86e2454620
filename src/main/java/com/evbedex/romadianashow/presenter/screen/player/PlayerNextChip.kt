/*
 * The up-next chip keeps its own hidden flag and, while visible, draws PlayerNextContent inside a
 * clickable Box within the caller's AnimatedVisibilityScope.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier

/**
 * The "up next" chip (PlayerNextContent): position is the time left and the next video's
 * thumbnail. A tap hides it (HideNextOnClick) until it is shown again. large draws it larger.
 */
@Composable
fun AnimatedVisibilityScope.PlayerNextChip(position: Pair<Long, String>, large: Boolean) {
    // remember keeps a tap's hiding across recompositions. The flag starts true again only when
    // the chip leaves composition and returns.
    val isNextVisible = remember { mutableStateOf(true) }
    if (isNextVisible.value) {
        Box(modifier = Modifier.clickable(onClick = HideNextOnClick(isNextVisible))) {
            PlayerNextContent(rememberUpdatedState(position), rememberUpdatedState(large))(this@PlayerNextChip)
        }
    }
}
