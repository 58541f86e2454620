/*
 * Callback that tries to put the player into picture-in-picture. It reads the PiP setting, the
 * user, the playing flag and the player bounds from Compose state when invoked, so each call sees
 * current values. Subscribers enter PiP where the platform allows it, and everyone else is shown
 * the subscribe dialog through MainViewModel.
 */
package com.evbedex.romadianashow.presenter.screen.player

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.Rational
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.util.showToast
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel

/**
 * Holds State objects rather than values, so a callback built once still acts on the latest state.
 */
class EnterPip(
    private val userState: State<AppUser?>,
    private val mainViewModel: MainViewModel,
    private val isPlayingState: State<Boolean>,
    private val playerViewModel: PlayerViewModel,
    private val isPipEnabled: State<Boolean>,
    private val boundsHolder: State<MutableState<Rect>>,
    private val context: Context
) : () -> Unit {
    /**
     * Does nothing while PiP is disabled. A null user counts as not subscribed and gets the
     * premium prompt.
     */
    override fun invoke() {
        if (isPipEnabled.value) {
            if (userState.value?.isSubscribed == true) {
                // Controls are hidden only while playing, so a paused player keeps them on screen.
                if (isPlayingState.value) playerViewModel.setControlsVisible(false)

                // Bounds are read at call time and become the source rect hint, with a fixed 16:9
                // aspect ratio.
                val launchBound = boundsHolder.value.value
                // PictureInPictureParams exists from API 26. Below that, params stays null and
                // the not-supported toast shows instead.
                val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PictureInPictureParams.Builder()
                        .setSourceRectHint(launchBound)
                        .setAspectRatio(Rational(16, 9))
                        .build()
                } else null

                // Requires the context to be an Activity; the cast throws otherwise.
                if (params != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    (context as Activity).enterPictureInPictureMode(
                        params)
                } else {
                    // Reached only below API 26, where params is null.
                    context.showToast(context.getString(R.string.pip_not_supported))
                }
            } else {
                // Opens MainViewModel's subscribe dialog, leaving PlayerViewModel and the controls
                // untouched.
                mainViewModel.showSubscribeDialog(true)
            }
        }
    }
}
