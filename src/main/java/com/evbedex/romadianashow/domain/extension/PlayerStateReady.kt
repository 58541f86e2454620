/*
 * Lists three kept player states: MP4, WEBM or MIXED.
 */
package com.evbedex.romadianashow.domain.extension

import androidx.annotation.Keep

@Keep
enum class PlayerStateReady {
    MP4,
    WEBM,
    MIXED
}
