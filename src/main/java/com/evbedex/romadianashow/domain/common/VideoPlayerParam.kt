package com.evbedex.romadianashow.domain.common

import com.evbedex.romadianashow.domain.data.entity.youtube.Video

/**
 * What the player route carries, as Gson JSON: the video to play, whether it plays from the
 * download cache, and the videos offered after it.
 */
data class VideoPlayerParam(
    val video: Video,
    val isOffline: Boolean,
    val bigDataList: List<Video>,
)
