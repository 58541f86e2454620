/*
 * Click handler for the caption button: it sets the dialog flag it was given and hides the player
 * controls.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.MutableState

class OpenCaptionDialog(
    private val playerViewModel: PlayerViewModel,
    private val isDialogVisible: MutableState<Boolean>
) : () -> Unit {
    /**
     * Marks the dialog visible first, then hides the controls.
     */
    override fun invoke() {
        isDialogVisible.value = true
        playerViewModel.setControlsVisible(false)
    }
}
