package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.video.VideoSize
import kotlin.jvm.functions.Function1

/**
 * Registers a Player.Listener for the lifetime of the effect. J is the only callback that acts: it
 * forwards a PlaybackException to the view model.
 */
class PlayerScreen3(
    val player: ExoPlayer,
    val viewModel: PlayerViewModel,
) : Function1<DisposableEffectScope, DisposableEffectResult> {

    override operator fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        // A new listener is built on each invocation. Two onCues overloads, for a list and a
        // CueGroup, are both overridden. Every override except J has an empty body.
        val listener = object : Player.Listener {

            override fun A(playbackState: Int) {
            }

            override fun a(isLoading: Boolean) {
            }

            override fun B(playWhenReady: Boolean) {
            }

            override fun C(repeatMode: Int) {
            }

            override fun onTracksChanged(tracks: Tracks) {
            }

            override fun H(shuffleModeEnabled: Boolean) {
            }

            // The error itself is dropped; the view model is told only that playback failed.
            override fun J(error: PlaybackException) {
                viewModel.onPlaybackError()
            }

            override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
            }

            override fun M(reason: Int, playWhenReady: Boolean) {
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            }

            override fun P(playbackSuppressionReason: Int) {
            }

            override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
            }

            override fun T(mediaMetadata: MediaMetadata) {
            }

            override fun U(playing: Boolean) {
            }

            override fun V(events: Player.Events) {
            }

            override fun Y(oldMaxSeekToPreviousPosition: Int, newMaxSeekToPreviousPosition: Boolean) {
            }

            override fun a0(reason: Int) {
            }

            override fun b0() {
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            }

            override fun onCues(cues: MutableList<Cue>) {
            }

            override fun e0(
                oldPlayWhenReadyReason: Int,
                newPlayWhenReadyReason: Boolean,
            ) {
            }

            override fun g() {
            }

            override fun onCues(cueGroup: CueGroup) {
            }

            override fun onTrackSelectionParametersChanged(trackSelectionParameters: TrackSelectionParameters) {
            }

            override fun onSurfaceSizeChanged(width: Int, height: Int) {
            }

            override fun onMetadata(metadata: Metadata) {
            }

            override fun l0(error: PlaybackException?) {
            }

            override fun o0(pauseAtEndOfMediaItems: Boolean) {
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int,
            ) {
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
