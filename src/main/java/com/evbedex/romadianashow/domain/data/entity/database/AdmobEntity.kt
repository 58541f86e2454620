package com.evbedex.romadianashow.domain.data.entity.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row: every insert uses the same id, so REPLACE overwrites the stored ad units.
 */
@Entity(tableName = "admob")
data class AdmobEntity(
    @PrimaryKey
    val id: Int = 1,
    val banner: String?,
    val interstitial: String?,
    val nativeAd: String?,
    val reward: String?,
    val open: String?,
)
