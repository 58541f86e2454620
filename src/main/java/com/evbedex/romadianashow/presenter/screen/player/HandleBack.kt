/*
 * Back handling for the player screen, with the dialog flags owned by the caller. Each press
 * closes at most one dialog, so leaving the screen takes one press per open dialog plus one more.
 */
package com.evbedex.romadianashow.presenter.screen.player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.runtime.MutableState
import androidx.core.view.WindowInsetsControllerCompat
import com.google.accompanist.systemuicontroller.SystemUiController

/**
 * The player's back (and close): it closes one layer at a time, checked in the order caption,
 * quality, related. Only when none is open does it set the orientation back to sensor, bring the
 * system bars back and leave through onBack.
 */
fun handleBack(
    context: Context,
    systemUiController: SystemUiController,
    onBack: () -> Unit,
    captionDialog: MutableState<Boolean>,
    qualityDialog: MutableState<Boolean>,
    relatedDialog: MutableState<Boolean>,
) {
    when {
        captionDialog.value -> captionDialog.value = false
        qualityDialog.value -> qualityDialog.value = false
        relatedDialog.value -> relatedDialog.value = false
        else -> {
            (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            // All three bar flags and the default behaviour are set before onBack, so the bars are
            // back when the next screen appears.
            systemUiController.isStatusBarVisible = true
            systemUiController.isNavigationBarVisible = true
            systemUiController.isSystemBarsVisible = true
            systemUiController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
            onBack()
        }
    }
}
