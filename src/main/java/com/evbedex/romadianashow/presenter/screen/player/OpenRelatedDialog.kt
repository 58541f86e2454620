/*
 * Click handler that opens the related-videos list, taking its two steps in the reverse order of
 * the caption and quality handlers.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.MutableState

class OpenRelatedDialog(
    private val playerViewModel: PlayerViewModel,
    private val isDialogVisible: MutableState<Boolean>
) : () -> Unit {
    /**
     * Hides the controls before marking the dialog visible.
     */
    override fun invoke() {
        playerViewModel.setControlsVisible(false)
        isDialogVisible.value = true
    }
}
