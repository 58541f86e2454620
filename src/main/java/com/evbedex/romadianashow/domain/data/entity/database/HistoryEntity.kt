/*
 * Stores a watched video together with where playback stopped, and toVideo carries that progress
 * into the list Video.
 */
package com.evbedex.romadianashow.domain.data.entity.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evbedex.romadianashow.domain.data.entity.youtube.Video

/**
 * Keyed by the video's API id, so watching a video again replaces its row.
 */
@Entity(tableName = "history")
data class HistoryEntity(
    @PrimaryKey
    val id: Int?,
    val ids: String?,
    val title: String?,
    val thumb: String?,
    val channelId: String?,
    val insertAt: Long,
    val lastPosition: Long?,
    val totalDuration: Long?,
) {
    /**
     * recentPercent is the watched part as a 0..1 fraction, 0 while the duration is unknown.
     */
    fun toVideo(): Video {
        val position = lastPosition ?: 0L
        val duration = totalDuration ?: 0L
        // Position 30000 of duration 120000 gives 0.25. A position past the end, such as 130000,
        // is clamped to 1, and a zero or missing duration gives 0 instead of a division by zero.
        val percent = if (duration > 0L) (position.toFloat() / duration).coerceIn(0f, 1f) else 0f
        return Video(id ?: 0, ids.orEmpty(), title.orEmpty(), thumb.orEmpty(), channelId.orEmpty(), percent)
    }
}
