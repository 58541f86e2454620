/*
 * Keeps the play-next setting in play_next: a clashing insert replaces the stored row, and the
 * read returns one row, or null when empty.
 */
package com.evbedex.romadianashow.domain.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evbedex.romadianashow.domain.data.entity.database.PlayNextEntity

@Dao
interface PlayNextDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlayNext(playNextEntity: PlayNextEntity)
    
    @Query("SELECT * FROM play_next LIMIT 1")
    suspend fun getPlayNext(): PlayNextEntity?
}
