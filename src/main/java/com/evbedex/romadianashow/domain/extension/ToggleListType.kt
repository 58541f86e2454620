/*
 * Two layouts for a video list; @Keep preserves the names.
 */
package com.evbedex.romadianashow.domain.extension

import androidx.annotation.Keep

/**
 * How a video list is shown: cards or rows.
 */
@Keep
enum class ToggleListType {
    CARD,
    LIST
}
