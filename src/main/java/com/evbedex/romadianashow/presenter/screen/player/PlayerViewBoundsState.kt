/*
 * Supplies a fresh MutableState<Rect>, the kind StorePlayerViewBounds fills with the player view's
 * window bounds.
 */
package com.evbedex.romadianashow.presenter.screen.player

import android.graphics.Rect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PlayerViewBoundsState : () -> MutableState<Rect> {
    /**
     * Each call returns a new state holding an empty Rect; nothing is shared.
     */
    override fun invoke(): MutableState<Rect> = mutableStateOf(Rect())
}
