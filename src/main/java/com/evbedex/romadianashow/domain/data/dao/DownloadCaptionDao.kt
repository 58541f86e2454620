/*
 * Room queries on the caption table: rows are found and deleted by the ids column, listed by id,
 * and inserted in batches.
 */
package com.evbedex.romadianashow.domain.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evbedex.romadianashow.domain.data.entity.database.DownloadCaptionEntity

@Dao
interface DownloadCaptionDao {
    /**
     * Returns the inserted row ids in list order; an existing key makes the new row replace the
     * old one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloadCaptions(downloadCaptionEntity: List<DownloadCaptionEntity>): List<Long>
    
    @Query("SELECT * FROM caption WHERE ids = :id LIMIT 1")
    suspend fun getDownloadCaptionById(id: Long): DownloadCaptionEntity?
    
    @Query("SELECT * FROM caption WHERE ids IN (:ids)")
    suspend fun getDownloadCaptionsByIds(ids: String): List<DownloadCaptionEntity>
    
    /**
     * The string is bound as one value, so only rows whose ids equals it are deleted.
     */
    @Query("DELETE FROM caption WHERE ids IN (:ids)")
    suspend fun deleteDownloadCaptionsByIds(ids: String)

    @Query("DELETE FROM caption WHERE ids = :id")
    suspend fun deleteDownloadCaptionById(id: Long)

    @Query("DELETE FROM caption")
    suspend fun deleteAllDownloadCaptions()
    
    @Update
    suspend fun updateDownloadCaption(downloadCaptionEntity: DownloadCaptionEntity)

    @Query("SELECT * FROM caption ORDER BY id ASC")
    suspend fun getAllDownloadCaptions(): List<DownloadCaptionEntity>

}
