/*
 * Each call makes a new Compose MutableState starting at false; calls share no state.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CaptionDialogState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
