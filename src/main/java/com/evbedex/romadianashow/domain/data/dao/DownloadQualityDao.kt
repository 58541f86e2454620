/*
 * Keeps the download quality choice in download_quality: a clashing insert replaces the row, and
 * the read gives one row, or null when empty.
 */
package com.evbedex.romadianashow.domain.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evbedex.romadianashow.domain.data.entity.database.DownloadQualityEntity

@Dao
interface DownloadQualityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloadQuality(downloadQualityEntity: DownloadQualityEntity)

    @Query("SELECT * FROM download_quality Limit 1")
    suspend fun getDownloadQuality(): DownloadQualityEntity?
}
