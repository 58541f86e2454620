package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import kotlin.jvm.functions.Function1

/**
 * Registers a Player.Listener for the lifetime of the effect. onPlayerError is its only callback:
 * it forwards a PlaybackException to the view model.
 */
class PlayerScreen3(
    val player: ExoPlayer,
    val viewModel: PlayerViewModel,
) : Function1<DisposableEffectScope, DisposableEffectResult> {

    override operator fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        // A new listener is built on each invocation.
        val listener = object : Player.Listener {

            // The error itself is dropped; the view model is told only that playback failed.
            override fun onPlayerError(error: PlaybackException) {
                viewModel.onPlaybackError()
            }
        }

        // Added as soon as the effect starts, so errors reported after this point reach the view
        // model.
        player.addListener(listener)

        return object : DisposableEffectResult {
            override fun dispose() {
                // The same listener instance must be removed here. Otherwise it would keep calling
                // the view model after the effect is disposed.
                player.removeListener(listener)
            }
        }
    }

}
