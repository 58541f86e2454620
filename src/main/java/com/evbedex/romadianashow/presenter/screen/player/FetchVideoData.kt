/*
 * Collects the video-data flow for the given video ids in viewModelScope and maps each emitted
 * DataState onto the view model's loading, error and player state. A Success with status "OK" adds
 * its caption, mixed and adaptive tracks to streamTracks. It then reads the first entries of
 * webmItems, mp4Items and mixedItems to choose the playback source and restart the player.
 */
package com.evbedex.romadianashow.presenter.screen.player

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.PlayerStateReady
import com.evbedex.romadianashow.domain.youtube.resetPlayer
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal suspend fun PlayerViewModel.fetchVideoData(video: Video) {
    youtubeDataUseCase
        .getVideoData(video.ids)
        .onEach { dataState ->
            when (dataState) {
                is DataState.Success -> {
                    with(dataState.data) {
                        if (status == "OK") {
                            if (captions.isNotEmpty()) {
                                // captionsHeader goes at index 0, ahead of every caption, in the
                                // list handed to addTracks.
                                val items = mutableListOf(captionsHeader).apply { addAll(captions) }
                                streamTracks.addTracks(items, "captions")
                            }
                            if (mixed.isNotEmpty()) streamTracks.addTracks(mixed, "mixed")

                            adaptive?.let {
                                if (it.mp4.isNotEmpty()) streamTracks.addTracks(it.mp4, "mp4")
                                if (it.webm.isNotEmpty()) streamTracks.addTracks(it.webm, "webm")
                            }

                            // A source counts as present only when its list is non-empty and its
                            // first item has a non-empty URL; a blank first URL counts as no
                            // source.
                            val hasWebm =
                                webmItems.value.isNotEmpty() && webmItems.value.first().format.url.isNotEmpty()

                            val hasMp4 =
                                mp4Items.value.isNotEmpty() && mp4Items.value.first().format.url.isNotEmpty()

                            val hasMixing =
                                mixedItems.value.isNotEmpty() && mixedItems.value.first().url.isNotEmpty()

                            if (!hasWebm && !hasMp4 && !hasMixing) {
                                errorState.value = true
                            } else {
                                // The order of the cases sets the priority WEBM, then MP4, then
                                // MIXED; for example, with both webm and mp4 present, WEBM is
                                // chosen.
                                playerStateReady.value = when {
                                    hasWebm -> PlayerStateReady.WEBM
                                    hasMp4 -> PlayerStateReady.MP4
                                    else -> PlayerStateReady.MIXED
                                }
                                // The player is reset before setMediaPlayer loads the chosen
                                // source.
                                player.resetPlayer()

                                // Resume with the selected quality at the previous position
                                setMediaPlayer(qualityState.value.first, usingPreviousPos = true)
                            }
                        } else errorState.value = true
                    }
                    // Loading is cleared after any Success, including a non-OK status that has set
                    // the error flag.
                    loadingState.emit(false)
                }
                is DataState.Error -> {
                    errorState.value = true
                    loadingState.value = false
                    // An exception without a message is logged as an empty string.
                    Log.e(
                        PlayerViewModel::class.java.name,
                        dataState.exception.message ?: ""
                    )
                }
                is DataState.Loading -> loadingState.value = true
            }
        }.launchIn(viewModelScope)
}
