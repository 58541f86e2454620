package com.evbedex.romadianashow.domain.data.entity.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row (table `user_caption`): the caption language the user picked.
 */
@Entity(tableName = "user_caption")
data class CaptionEntity(
    @PrimaryKey
    val id: Int = 1,
    val lang: String?,
)
