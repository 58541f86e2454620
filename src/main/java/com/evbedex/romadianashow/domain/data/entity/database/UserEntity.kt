/*
 * Is the row that UserDao_Impl writes and reads, and toAppUser hands it to the rest of the app.
 */
package com.evbedex.romadianashow.domain.data.entity.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evbedex.romadianashow.domain.data.entity.api.AppUser

/**
 * The signed-in user; every column is NOT NULL.
 */
@Entity(tableName = "user")
data class UserEntity(
    @PrimaryKey
    val id: Int,
    val name: String,
    val email: String,
    val photo: String,
    val token: String,
    val isSubscription: Boolean,
) {
    /**
     * Renames photo to photoUrl and isSubscription to isSubscribed; the other fields pass through
     * unchanged.
     */
    fun toAppUser(): AppUser = AppUser(
        id = id,
        email = email,
        name = name,
        photoUrl = photo,
        token = token,
        isSubscribed = isSubscription
    )
}
