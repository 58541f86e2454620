/*
 * App settings from the API, including the player type and key; toEntity copies all four fields
 * unchanged into the stored app row.
 */
package com.evbedex.romadianashow.domain.data.entity.api

import com.evbedex.romadianashow.domain.data.entity.database.AppEntity
import com.evbedex.romadianashow.domain.extension.PlayerType

data class AppData(
    val playerType: PlayerType,
    val playerKey: String,
    val isNew: Boolean,
    val newPackage: String,
) {
    fun toEntity(): AppEntity = AppEntity(
        playerType = playerType,
        playerKey = playerKey,
        isNew = isNew,
        newPackage = newPackage
    )

}
