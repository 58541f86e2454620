/*
 * When the flag is set, shows the localized "press again to exit" toast, then hands the context,
 * UI controller, exit callback and the three dialog flags to handleBack.
 */
package com.evbedex.romadianashow.presenter.screen.player

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.util.showToast
import com.google.accompanist.systemuicontroller.SystemUiController

suspend fun showExitToast(
    showToastState: State<Boolean>,
    context: Context,
    systemUiController: SystemUiController,
    onExit: () -> Unit,
    captionDialog: MutableState<Boolean>,
    qualityDialog: MutableState<Boolean>,
    relatedDialog: MutableState<Boolean>
) {
    if (showToastState.value) {
        context.resources.getString(R.string.press_again_to_exit).also {
            context.showToast(it)
            // handleBack runs only after the toast is shown, and only when showToastState is true.
            handleBack(context, systemUiController, onExit, captionDialog, qualityDialog, relatedDialog)
        }
    }
}
