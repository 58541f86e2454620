/*
 * Callback object that lets the player pass control visibility changes straight into
 * PlayerViewModel's state.
 */
package com.evbedex.romadianashow.presenter.screen.player

import kotlin.Unit

/**
 * Copies the flag unchanged into the view model's isControllerVisible, so the last call decides
 * the visibility.
 */
internal class ControlsVisibilityUpdater(private val viewModel: PlayerViewModel) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        viewModel.isControllerVisible.value = visible
    }
}
