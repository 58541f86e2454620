package com.evbedex.romadianashow.presenter.screen.player

import android.opengl.GLSurfaceView

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle

import com.evbedex.romadianashow.domain.util.hideSystemBars
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView

import kotlin.Unit

internal class PlayerViewHook(
    private val player: ExoPlayer,
    private val systemUiController: SystemUiController,
    private val lifecycleState: State<Lifecycle.Event>
) : Function1<StyledPlayerView, Unit> {
    override fun invoke(playerView: StyledPlayerView) {
        // Reacts to the latest stored event each time it runs, so the same event can trigger its
        // branch again.
        when (lifecycleState.value) {
            Lifecycle.Event.ON_RESUME -> systemUiController.hideSystemBars()
            Lifecycle.Event.ON_STOP -> {
                // ON_STOP has no effect while the player is not playing.
                if (player.isPlaying) {
                    // onPause is only called when the view's video surface is a GLSurfaceView, and
                    // it runs before either player is paused.
                    if (playerView.videoSurfaceView is GLSurfaceView) {
                        (playerView.videoSurfaceView as GLSurfaceView).onPause()
                    }
                    playerView.player?.pause()
                    player.pause()
                }
            }
            else -> Unit
        }
    }
}
