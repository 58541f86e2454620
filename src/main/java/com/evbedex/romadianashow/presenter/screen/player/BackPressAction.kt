/*
 * Wraps handleBack in a class so it can be handed over as a plain () -> Unit callback that always
 * passes the same captured context, controller, back action and dialog states.
 */
package com.evbedex.romadianashow.presenter.screen.player

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.accompanist.systemuicontroller.SystemUiController

/**
 * Back-press callback as a function object. It forwards to handleBack with the state holders
 * captured when it was built.
 */
class BackPressAction(
    private val context: Context,
    private val systemUiController: SystemUiController,
    private val onBack: () -> Unit,
    private val captionDialog: MutableState<Boolean>,
    private val qualityDialog: MutableState<Boolean>,
    private val relatedDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke(){
        // Positional arguments: their order here must match handleBack's parameter order.
        handleBack(context, systemUiController, onBack, captionDialog, qualityDialog, relatedDialog)
    }
}
