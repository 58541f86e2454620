/*
 * The constants are lower case so they equal the API's strings, and @Keep stops shrinking from
 * renaming them.
 */
package com.evbedex.romadianashow.domain.extension

import androidx.annotation.Keep

/**
 * The player the start configuration chooses; the names are the API's values (the older version
 * of the app had ORIGIN, YOUTUBE and EXO).
 */
@Keep
enum class PlayerType {
    origin,
    youtube,
    exo
}
