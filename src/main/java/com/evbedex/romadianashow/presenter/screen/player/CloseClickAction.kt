/*
 * Close-button callback as a function object: invoking it runs handleBack with the context, system
 * UI controller, back action and the three dialog states it was built with, just as
 * BackPressAction does.
 */
package com.evbedex.romadianashow.presenter.screen.player

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.accompanist.systemuicontroller.SystemUiController

/**
 * All fields are set once at construction and never reassigned.
 */
class CloseClickAction(
    private val context: Context,
    private val systemUiController: SystemUiController,
    private val onBack: () -> Unit,
    private val captionDialog: MutableState<Boolean>,
    private val qualityDialog: MutableState<Boolean>,
    private val relatedDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * Named arguments keep each state holder bound to the right handleBack parameter regardless of
     * order.
     */
    override fun invoke() {
        handleBack(
            context = context,
            systemUiController = systemUiController,
            onBack = onBack,
            captionDialog = captionDialog,
            qualityDialog = qualityDialog,
            relatedDialog = relatedDialog
        )
    }
}
