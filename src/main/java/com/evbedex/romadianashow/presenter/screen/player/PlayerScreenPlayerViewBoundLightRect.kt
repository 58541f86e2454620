package com.evbedex.romadianashow.presenter.screen.player

import android.graphics.Rect
import androidx.compose.runtime.mutableStateOf

internal object PlayerScreenPlayerViewBoundLightRect : () -> Any {
    /**
     * Each call returns a new state holding an empty Rect; nothing is shared.
     */
    override fun invoke(): Any = mutableStateOf(Rect())
}
