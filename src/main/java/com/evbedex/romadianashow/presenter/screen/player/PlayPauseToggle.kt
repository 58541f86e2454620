package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.State

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

import kotlin.Unit

internal class PlayPauseToggle(
    private val player: ExoPlayer,
    private val playbackState: State<Int>
) : () -> Unit {
    override fun invoke() {
        // The branches are checked in order, so the ended case applies only when isPlaying is false.
        // When no branch before it matches, play() runs.
        if (player.isPlaying) {
            player.pause()
        } else if (!player.isPlaying && playbackState.value == Player.STATE_ENDED) {
            // Playback has ended: restart from the beginning
            player.seekTo(0L)
            player.playWhenReady = true
        } else {
            player.play()
        }
    }
}
