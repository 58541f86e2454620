/*
 * Click handler for the quality button: it sets the quality dialog flag and hides the player
 * controls.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.MutableState

class OpenQualityDialog(
    private val playerViewModel: PlayerViewModel,
    private val isDialogVisible: MutableState<Boolean>
) : () -> Unit {
    /**
     * Opens the dialog state, then hides the player controls.
     */
    override fun invoke() {
        isDialogVisible.value = true
        playerViewModel.setControlsVisible(false)
    }
}
