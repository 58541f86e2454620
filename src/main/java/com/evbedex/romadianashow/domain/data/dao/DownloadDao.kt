/*
 * Room access to the download table: rows are listed highest id first, found by the id or ids
 * column, replaced on key clashes, and deleted singly or all together.
 */
package com.evbedex.romadianashow.domain.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evbedex.romadianashow.domain.data.entity.database.DownloadEntity

@Dao
interface DownloadDao {
    @Query("SELECT * FROM download ORDER BY id DESC")
    suspend fun getAllDownloads(): List<DownloadEntity>
    
    /**
     * The string binds as one value, so this finds a row whose ids equals it, or null.
     */
    @Query("SELECT * FROM download WHERE ids IN (:ids)")
    suspend fun getDownloadByIds(ids: String): DownloadEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownload(downloadEntity: DownloadEntity)

    /**
     * Deletes the row with this id.
     */
    @Query("DELETE FROM download WHERE id = :id")
    suspend fun deleteDownloadById(id: Int)

    @Query("DELETE FROM download")
    suspend fun deleteAllDownloads()

    @Query("SELECT * FROM download WHERE id = :id")
    suspend fun getDownloadById(id: Int): DownloadEntity?
}
