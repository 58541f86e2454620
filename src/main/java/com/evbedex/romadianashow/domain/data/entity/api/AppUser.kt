/*
 * Holds the user that UserEntity.toAppUser builds from the stored row.
 */
package com.evbedex.romadianashow.domain.data.entity.api

/**
 * The signed-in user, as the member API and the `user` table hold it. isSubscribed is the one
 * subscription flag; the other names read it.
 */
data class AppUser(
    val id: Int,
    val email: String,
    val name: String,
    val photoUrl: String,
    val token: String,
    val isSubscribed: Boolean = false,
) {
    val displayName: String get() = name
    val isPremium: Boolean get() = isSubscribed
    val isActive: Boolean get() = isSubscribed

    fun isAdFree(): Boolean = isSubscribed

    /**
     * A signed-in user without a subscription also counts as a guest here, because only
     * isSubscribed is checked.
     */
    fun isGuest(): Boolean = !isSubscribed
}
