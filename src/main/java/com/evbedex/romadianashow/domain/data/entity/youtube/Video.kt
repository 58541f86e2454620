/*
 * Is the item type the lists show; FavoriteEntity, HistoryEntity and DownloadEntity all map their
 * rows to it.
 */
package com.evbedex.romadianashow.domain.data.entity.youtube

/**
 * id is the API's numeric id, ids the video host's string id. An ad slot in a list is a Video
 * with empty strings.
 */
data class Video(
    val id: Int,
    val ids: String,
    val title: String,
    val thumb: String,
    val channelId: String,
    val recentPercent: Float = 0f,
) {
    /**
     * Aliases only: videoId and url return ids, thumbnail and thumbnailUrl return thumb, and
     * progress returns recentPercent.
     */
    val videoId: String get() = ids
    val url: String get() = ids
    val thumbnail: String get() = thumb
    val thumbnailUrl: String get() = thumb
    val progress: Float get() = recentPercent
}
