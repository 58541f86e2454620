/*
 * Each call sets the shared visibility state to false, hiding whatever reads that state.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.MutableState

import kotlin.Unit

internal class HideNextOnClick(private val visibleState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        visibleState.value = false
    }
}
