package com.evbedex.romadianashow.domain.data.entity.youtube

import com.evbedex.romadianashow.domain.extension.VideoQuality

/**
 * The video quality the user chose for playback.
 */
data class UserQuality(val quality: VideoQuality)
