/*
 * Room access to history: listing highest id first, inserting with replacement on key clashes,
 * looking up by ids, and clearing all rows.
 */
package com.evbedex.romadianashow.domain.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evbedex.romadianashow.domain.data.entity.database.HistoryEntity

@Dao
interface HistoryDao {
    @Query("SELECT * FROM history ORDER BY id DESC")
    suspend fun getAllHistory(): List<HistoryEntity>
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(historyEntity: HistoryEntity)
    
    @Query("DELETE FROM history")
    suspend fun deleteAllHistory()
    
    /**
     * Binds the string as one value, so it matches a row whose ids equals it.
     */
    @Query("SELECT * FROM history WHERE ids IN (:ids)")
    suspend fun getHistoryByIds(ids: String): HistoryEntity?
}
