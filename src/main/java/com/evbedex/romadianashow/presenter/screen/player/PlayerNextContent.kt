/*
 * Composable content for an animated block that shows the next-item notice, taking a position in
 * milliseconds and an image URI from one state pair, plus a size flag.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.evbedex.romadianashow.presenter.component.player.forward.PlayerNextView

internal class PlayerNextContent(
    private val nextNotice: State<Pair<Long, String>>,
    private val large: State<Boolean>
) {
    // Content of the AnimatedVisibility block; the scope is the block's receiver.
    @Composable
    operator fun invoke(p1: AnimatedVisibilityScope) {
        // Reading these states during composition makes this content recompose when the pair or
        // the flag changes.
        PlayerNextView(
            positionMillis = nextNotice.value.first,
            imageUri = nextNotice.value.second,
            large = large.value
        )
    }
}
