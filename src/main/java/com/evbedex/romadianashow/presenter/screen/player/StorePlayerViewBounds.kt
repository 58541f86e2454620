/*
 * A (LayoutCoordinates) -> Unit callback that records where the player view sits in the window,
 * writing into the inner state that boundsState holds rather than replacing that state.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

/**
 * Layout callback that stores the measured bounds as an android.graphics.Rect.
 */
class StorePlayerViewBounds(
    private val boundsState: State<MutableState<android.graphics.Rect>>
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coordinates: LayoutCoordinates) {
        // boundsInWindow gives float pixel bounds relative to the window, not the screen.
        val rect = coordinates.boundsInWindow()

        // toInt truncates toward zero, so 10.9 becomes 10. A new Rect replaces the old one on
        // every call.
        boundsState.value.value = android.graphics.Rect(
            rect.left.toInt(),
            rect.top.toInt(),
            rect.right.toInt(),
            rect.bottom.toInt()
        )
    }
}
