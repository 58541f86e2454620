package com.evbedex.romadianashow.presenter.screen.player

import com.google.android.exoplayer2.ExoPlayer

import kotlin.Unit

internal class ReleasePlayer(private val player: ExoPlayer) : () -> Unit {
    override fun invoke() {
        // Keeps no state of its own; each call forwards to release.
        player.release()
    }
}
