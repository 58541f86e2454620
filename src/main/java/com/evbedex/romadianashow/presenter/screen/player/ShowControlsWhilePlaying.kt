/*
 * Tap handler that reads both states at tap time, so the latest playing and lock values decide.
 * While paused, a tap leaves the controls as they are.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.State

class ShowControlsWhilePlaying(
    private val isPlaying: State<Boolean>,
    private val playerViewModel: PlayerViewModel,
    private val isControlsLocked: State<Boolean>
) : () -> Unit {
    /**
     * Acts only while playing. It shows the controls, unless locked, in which case they are
     * hidden.
     */
    override fun invoke() {
        if (isPlaying.value) playerViewModel.setControlsVisible(!isControlsLocked.value)
    }
}
