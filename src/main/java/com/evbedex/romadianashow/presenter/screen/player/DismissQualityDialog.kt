/*
 * Closes a dialog by writing false into the state it was given; repeated calls leave it false.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.MutableState

import kotlin.Unit

internal class DismissQualityDialog(private val dialogState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        dialogState.value = false
    }
}
