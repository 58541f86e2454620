/*
 * key() passes the wrapped quality to VideoQuality.toKey; quality() hands the wrapped value back
 * unchanged.
 */
package com.evbedex.romadianashow.domain.common

import com.evbedex.romadianashow.domain.extension.VideoQuality

/**
 * One quality of the player's quality dialog, keyed by its quality's key.
 */
data class VideoQualityDialog(private val quality: VideoQuality) {
    fun key(): Any = VideoQuality.toKey(quality)

    fun quality(): VideoQuality = quality
}
