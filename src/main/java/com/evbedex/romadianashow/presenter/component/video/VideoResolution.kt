package com.evbedex.romadianashow.presenter.component.video

import com.evbedex.romadianashow.domain.extension.VideoQuality

/** One choice of the resolution list: id is its list key, key the quality's name. */
data class VideoResolution(
    val id: Int,
    val resolution: VideoQuality,
    val key: String,
)
