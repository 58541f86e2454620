/*
 * Three button states; @Keep keeps the enum intact through code shrinking.
 */
package com.evbedex.romadianashow.domain.extension

import androidx.annotation.Keep

/**
 * The player's caption button: no tracks, tracks but none chosen, one chosen.
 */
@Keep
enum class CaptionStatus {
    DISABLED,
    NON_ACTIVE,
    ACTIVE
}
