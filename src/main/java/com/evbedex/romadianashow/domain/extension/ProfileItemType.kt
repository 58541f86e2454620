/*
 * One constant per profile row; @Keep keeps the enum and its names through code shrinking.
 */
package com.evbedex.romadianashow.domain.extension

import androidx.annotation.Keep

/**
 * The rows of the profile screen.
 */
@Keep
enum class ProfileItemType {
    OFFLINE_VIDEO,
    HISTORY,
    OFFLINE_RESOLUTION,
    PLAYER_RESOLUTION,
    THEMES,
    LANGUAGE,
    RATE,
    MORE_APPS,
    TERMS,
    PRIVACY,
    ABOUT
}
