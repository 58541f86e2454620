package com.evbedex.romadianashow.domain.data.entity.download

import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.PlayerStateReady

/**
 * A saved video with the uri of its video file and the kind of streams it was saved from.
 */
data class DownloadData(
    val video: Video,
    val videoUri: String,
    val type: PlayerStateReady,
)
