package com.evbedex.romadianashow.domain.data.entity.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row: whether the player goes on to the next video.
 */
@Entity(tableName = "play_next")
data class PlayNextEntity(
    @PrimaryKey
    val id: Int = 1,
    val enabled: Boolean,
)
