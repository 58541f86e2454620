/*
 * Seeks the player to a millisecond position given as a Float and drops any fraction, so 1500.9
 * becomes 1500.
 */
package com.evbedex.romadianashow.presenter.screen.player

import com.google.android.exoplayer2.ExoPlayer

import kotlin.Unit

internal class SeekTo(private val player: ExoPlayer) : Function1<Float, Unit> {
    override fun invoke(positionMs: Float) {
        player.seekTo(positionMs.toLong())
    }
}
