/*
 * Lists eight fixed video qualities. Each pairs a display label with a VideoQualityHigh height,
 * and the companion converts between qualities and string keys. fromKey and toKey use the same
 * eight keys, so a quality stored by key is restored as the same singleton.
 */
package com.evbedex.romadianashow.domain.extension

import java.io.Serializable

sealed class VideoQuality(val label: String, val high: VideoQualityHigh) : Serializable {
    object hd2160 : VideoQuality("4K", VideoQualityHigh.K4)
    object hd1440 : VideoQuality("2K", VideoQualityHigh.K2)
    object hd1080 : VideoQuality("FHD", VideoQualityHigh.FHD)
    object hd720 : VideoQuality("HD", VideoQualityHigh.HD)
    object large : VideoQuality("480p", VideoQualityHigh.Large)
    object medium : VideoQuality("360p", VideoQualityHigh.Medium)
    object small : VideoQuality("240p", VideoQualityHigh.Small)
    object tiny : VideoQuality("144p", VideoQualityHigh.Tiny)

    companion object {
        /**
         * Matching is exact and case-sensitive. "hd720" gives hd720, labelled "HD", while "HD720"
         * or "720p" gives null.
         */
        fun fromKey(key: String): VideoQuality? {
            return when (key) {
                "hd2160" -> hd2160
                "hd1440" -> hd1440
                "hd1080" -> hd1080
                "hd720" -> hd720
                "large" -> large
                "medium" -> medium
                "small" -> small
                "tiny" -> tiny
                else -> null
            }
        }

        /**
         * The when is exhaustive over the sealed subclasses, so a new quality must get a key here
         * and in fromKey.
         */
        fun toKey(videoQuality: VideoQuality): String {
            return when (videoQuality) {
                hd2160 -> "hd2160"
                hd1440 -> "hd1440"
                hd1080 -> "hd1080"
                hd720 -> "hd720"
                large -> "large"
                medium -> "medium"
                small -> "small"
                tiny -> "tiny"
            }
        }
    }
}
