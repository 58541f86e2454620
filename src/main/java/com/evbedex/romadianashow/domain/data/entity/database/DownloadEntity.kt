package com.evbedex.romadianashow.domain.data.entity.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evbedex.romadianashow.domain.data.entity.download.DownloadData
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.PlayerStateReady

/**
 * Keyed by the video's API id; type says which streams (mp4, webm or one mixed file) were saved.
 */
@Entity(tableName = "download")
data class DownloadEntity(
    @PrimaryKey
    val id: Int,
    val ids: String?,
    val title: String?,
    val thumb: String?,
    val channelId: String?,
    val videoUri: String?,
    val audioUri: String?,
    val type: PlayerStateReady?,
    val insertAt: Long,
) {
    /**
     * A row without a type is read as MIXED, the player's fallback when no separate streams exist.
     */
    fun toDownloadData(): DownloadData = DownloadData(
        video = Video(id, ids.orEmpty(), title.orEmpty(), thumb.orEmpty(), channelId.orEmpty()),
        videoUri = videoUri.orEmpty(),
        type = type ?: PlayerStateReady.MIXED
    )
}
