/*
 * Calls hideSystemBars on the controller and records in pipSupported whether this device offers
 * picture-in-picture.
 */
package com.evbedex.romadianashow.presenter.screen.player

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.MutableState
import com.evbedex.romadianashow.domain.util.hideSystemBars
import com.google.accompanist.systemuicontroller.SystemUiController

class HideBarsAndCheckPip(
    val systemUiController: SystemUiController,
    val context: Context,
    val pipSupported: MutableState<Boolean>,
) {

    operator fun invoke() {
        systemUiController.hideSystemBars()
        // Picture-in-picture needs API 24 (N), so older devices get false without the package
        // manager being asked.
        pipSupported.value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        } else false
    }

}
