package com.evbedex.romadianashow.domain.common

import com.evbedex.romadianashow.domain.data.entity.api.AppUser

/**
 * user is null when the sign-in failed; errorMessage then says why, when it is known.
 */
data class SignInResult(
    val user: AppUser?,
    val errorMessage: String?,
)
