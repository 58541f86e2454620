/*
 * Keeps the app settings row in the app table: an insert with an existing key replaces it, and a
 * read gives one row or null.
 */
package com.evbedex.romadianashow.domain.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evbedex.romadianashow.domain.data.entity.database.AppEntity

@Dao
interface AppDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertApp(appEntity: AppEntity)
    
    @Query("SELECT * FROM app LIMIT 1")
    suspend fun getApp(): AppEntity?
}
