/*
 * Stores and reads the ad-unit settings row in the admob table through Room; a key conflict on
 * insert replaces the old row.
 */
package com.evbedex.romadianashow.domain.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evbedex.romadianashow.domain.data.entity.database.AdmobEntity

@Dao
interface AdmobDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAdmob(admobEntity: AdmobEntity)
    
    @Query("SELECT * FROM admob LIMIT 1")
    suspend fun getAdmob(): AdmobEntity?
}
