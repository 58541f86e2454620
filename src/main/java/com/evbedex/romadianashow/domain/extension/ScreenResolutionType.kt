/*
 * The route's {type} argument holds one of these two constant names.
 */
package com.evbedex.romadianashow.domain.extension

import androidx.annotation.Keep

/**
 * Which resolution video_resolution/{type} picks: the downloads' or the player's.
 */
@Keep
enum class ScreenResolutionType {
    DOWNLOAD,
    PLAYER
}
