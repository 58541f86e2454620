/*
 * Stores a favourite video and turns it back into the Video that lists show.
 */
package com.evbedex.romadianashow.domain.data.entity.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evbedex.romadianashow.domain.data.entity.youtube.Video

/**
 * Keyed by the video's API id, so adding a favourite twice keeps one row.
 */
@Entity(tableName = "favorite")
data class FavoriteEntity(
    @PrimaryKey
    val id: Int?,
    val ids: String?,
    val title: String?,
    val thumb: String?,
    val channelId: String?,
    val insertAt: Long,
) {
    /**
     * Null columns become 0 or empty strings, and recentPercent keeps its default of 0, so a
     * favourite never carries watch progress.
     */
    fun toVideo(): Video = Video(id ?: 0, ids.orEmpty(), title.orEmpty(), thumb.orEmpty(), channelId.orEmpty())
}
