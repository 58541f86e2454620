package com.evbedex.romadianashow.domain.data.entity.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A caption file saved with an offline video (table `caption`); ids names the video.
 */
@Entity(tableName = "caption")
data class DownloadCaptionEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val ids: String?,
    val path: String?,
    val uri: String?,
    val name: String?,
    val languageCode: String?,
    val kind: String?,
)
