package com.evbedex.romadianashow.domain.data.entity.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row; quality holds a VideoQuality key (VideoQuality.toKey).
 */
@Entity(tableName = "player_quality")
data class PlayerQualityEntity(
    @PrimaryKey
    val id: Int = 1,
    val quality: String?,
)
