/*
 * Hides the controls when they are visible; otherwise sets the view model's related-video flag to
 * the inverse of the playing state, so the flag turns on only while playback is paused.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlin.Unit

internal class ControlsToggle(
    private val playerViewModel: PlayerViewModel,
    private val playingState: State<Boolean>,
    private val controlsVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (controlsVisible.value) {
            controlsVisible.value = false
        } else {
            playerViewModel.setRelatedVideoPresent(
                isRelatedVideoPresent = !playingState.value
            )
        }
    }
}
