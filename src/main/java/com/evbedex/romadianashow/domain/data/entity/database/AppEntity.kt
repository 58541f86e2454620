package com.evbedex.romadianashow.domain.data.entity.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evbedex.romadianashow.domain.extension.PlayerType

/**
 * One row of start configuration; playerType is stored by its enum name.
 */
@Entity(tableName = "app")
data class AppEntity(
    @PrimaryKey
    val id: Int = 1,
    val playerType: PlayerType?,
    val playerKey: String?,
    val isNew: Boolean?,
    val newPackage: String?,
)
