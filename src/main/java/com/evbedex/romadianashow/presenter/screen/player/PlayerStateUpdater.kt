package com.evbedex.romadianashow.presenter.screen.player

import kotlin.Unit

/**
 * Copies the flag unchanged into the view model's isControllerVisible, so the last call decides
 * the visibility.
 */
internal class PlayerStateUpdater(private val viewModel: PlayerViewModel) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        viewModel.isControllerVisible.value = p1
    }
}
