/*
 * Each call stops playback on the held player; the player is not released.
 */
package com.evbedex.romadianashow.presenter.screen.player

import com.google.android.exoplayer2.ExoPlayer

import kotlin.Unit

internal class StopPlayer(private val player: ExoPlayer) : () -> Unit {
    override fun invoke() {
        player.stop()
    }
}
