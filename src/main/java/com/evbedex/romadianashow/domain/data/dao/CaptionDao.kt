/*
 * Keeps the caption setting in the user_caption table: a clashing insert replaces the row, and the
 * read returns one row, or null when empty.
 */
package com.evbedex.romadianashow.domain.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evbedex.romadianashow.domain.data.entity.database.CaptionEntity

@Dao
interface CaptionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCaption(captionEntity: CaptionEntity)
    
    @Query("SELECT * FROM user_caption LIMIT 1")
    suspend fun getCaption(): CaptionEntity?
}
