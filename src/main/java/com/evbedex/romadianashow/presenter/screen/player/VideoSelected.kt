/*
 * Switches playback to a picked video: it puts the video in the queue with the "playNow" status,
 * tells the view model to load a video, and then sets the shared visible state to false.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.MutableState

import com.evbedex.romadianashow.domain.data.entity.youtube.Video

import kotlin.Unit

internal class VideoSelected(
    private val viewModel: PlayerViewModel,
    private val visibleState: MutableState<Boolean>
) : Function1<Video, Unit> {
    override fun invoke(video: Video) {
        viewModel.videoQueue.setVideo(
            video = video,
            playingStatus = "playNow"
        )
        viewModel.loadVideo()
        visibleState.value = false
    }
}
