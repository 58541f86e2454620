/*
 * Gives each quality tier its pixel height, from 2160 for K4 down to 144 for Tiny. VideoQuality
 * picks one tier per option.
 */
package com.evbedex.romadianashow.domain.extension

import java.io.Serializable

sealed class VideoQualityHigh(val height: Int) : Serializable {
    object K4 : VideoQualityHigh(2160)
    object K2 : VideoQualityHigh(1440)
    object FHD : VideoQualityHigh(1080)
    object HD : VideoQualityHigh(720)
    object Large : VideoQualityHigh(480)
    object Medium : VideoQualityHigh(360)
    object Small : VideoQualityHigh(240)
    object Tiny : VideoQualityHigh(144)
}
