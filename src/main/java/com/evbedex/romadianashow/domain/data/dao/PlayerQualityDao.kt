/*
 * Keeps the player quality choice in player_quality: a clashing insert replaces the row, and the
 * read returns one row, or null when the table is empty.
 */
package com.evbedex.romadianashow.domain.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evbedex.romadianashow.domain.data.entity.database.PlayerQualityEntity

@Dao
interface PlayerQualityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlayerQuality(playerQualityEntity: PlayerQualityEntity)
    
    @Query("SELECT * FROM player_quality LIMIT 1")
    suspend fun getPlayerQuality(): PlayerQualityEntity?
}
