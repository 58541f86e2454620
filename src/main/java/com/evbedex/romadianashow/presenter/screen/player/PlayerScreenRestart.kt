/*
 * Restart callback for PlayerScreen. It keeps PlayerScreen's arguments and changed flags, so
 * PlayerScreen can be run again for a given composer without its caller.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.google.accompanist.systemuicontroller.SystemUiController
import kotlin.jvm.functions.Function2

/**
 * Re-invokes PlayerScreen with its captured arguments. The incoming p1 is ignored, and the saved
 * changed flags are passed with bit 0 set.
 */
class PlayerScreenRestart(
    val onBack: () -> Unit,
    val windowSizeClass: WindowSizeClass,
    val viewModel: MainViewModel,
    val systemUiController: SystemUiController,
    val changedFlags: Int,
) : Function2<androidx.compose.runtime.Composer?, Int, Unit> {

    override operator fun invoke(composer: Composer?, p1: Int) {
        // The composer given to invoke is forwarded, so the re-run records into that composition.
        PlayerScreen(
            onBack = onBack,
            windowSizeClass = windowSizeClass,
            viewModel = viewModel,
            systemUiController = systemUiController,
            composer = composer,
            updateChangedFlags(changedFlags or 0b1)
        )
    }

}
