/*
 * ExoPlayer helpers: captions on or off through the track selector's parameters, and emptying the
 * player between videos.
 */
package com.evbedex.romadianashow.domain.youtube

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

/**
 * Turns the text tracks off, whatever language is preferred.
 */
fun disableSubtitles(trackSelector: DefaultTrackSelector) {
    // buildUponParameters starts from the current parameters, so other choices, such as a
    // preferred text language, survive disabling and apply again once captions are re-enabled.
    trackSelector.setParameters(
        trackSelector.buildUponParameters().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
    )
}

/**
 * Turns the text tracks on and prefers the caption track in language.
 */
fun selectSubtitleLanguage(trackSelector: DefaultTrackSelector, language: String) {
    // Re-enabling is needed because disableSubtitles leaves text tracks disabled; setting a
    // preferred language alone would not bring captions back.
    trackSelector.setParameters(
        trackSelector.buildUponParameters()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
            .setPreferredTextLanguage(language)
    )
}

/**
 * Stops playback and drops the media, so the next media starts from position 0.
 */
fun ExoPlayer.resetPlayer() {
    // Order matters: stop halts loading and playback, then clearMediaItems empties the playlist.
    stop()
    clearMediaItems()
}
