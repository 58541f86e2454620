/*
 * Switches the status and navigation bars together through Accompanist's SystemUiController, for
 * the full-screen player.
 */
package com.evbedex.romadianashow.domain.util

import androidx.core.view.WindowInsetsControllerCompat
import com.google.accompanist.systemuicontroller.SystemUiController

/** The player's immersive mode: no system bars; a swipe shows them for a moment. */
fun SystemUiController.hideSystemBars() {
    isSystemBarsVisible = false
    systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
}
