/*
 * On each call, clears the view model's related-video flag and then sets the visible state to
 * false, so both switch off together.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.MutableState

import kotlin.Unit

internal class DismissRelatedDialog(
    private val playerViewModel: PlayerViewModel,
    private val visibleState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        playerViewModel.setRelatedVideoPresent(isRelatedVideoPresent = false)
        visibleState.value = false
    }
}
