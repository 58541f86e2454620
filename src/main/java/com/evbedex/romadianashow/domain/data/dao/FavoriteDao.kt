/*
 * Room access to the favorite table, with rows looked up by id: the list and the count are Flows
 * that Room re-emits whenever the table changes, while status checks, inserts and deletes are
 * one-shot suspend calls.
 */
package com.evbedex.romadianashow.domain.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evbedex.romadianashow.domain.data.entity.database.FavoriteEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {
    @Query("select * from favorite order by id desc")
    fun getFavorites(): Flow<List<FavoriteEntity>>

    /**
     * Null when the video has no favorite row.
     */
    @Query("select id from favorite where id=:id limit 1")
    suspend fun getFavoriteStatus(id: Int): Int?

    @Query("delete from favorite where id=:id")
    suspend fun deleteFavoriteById(id: Int): Unit

    @Query("delete from favorite")
    suspend fun deleteAllFavorites(): Unit

    /**
     * Yields one number; the ordering has no effect on a count.
     */
    @Query("select count(*) from favorite order by id desc")
    fun getFavoriteCount(): Flow<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(favoriteEntity: FavoriteEntity): Unit
}
