/*
 * Room access to the user table; the Flow re-emits the highest-id row, or null, whenever the table
 * changes.
 */
package com.evbedex.romadianashow.domain.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evbedex.romadianashow.domain.data.entity.database.UserEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    @Query("select * from user order by id desc")
    fun getUserFlow(): Flow<UserEntity?>

    /**
     * Blocks its caller, being non-suspending; Room by default rejects it on the main thread.
     */
    @Query("select * from user order by id desc limit 1")
    fun getUser(): UserEntity?

    @Query("delete from user")
    suspend fun deleteAllUsers(): Unit

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(userEntity: UserEntity): Unit
}
