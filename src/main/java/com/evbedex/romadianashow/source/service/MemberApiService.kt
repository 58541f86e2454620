/*
 * Declares one Retrofit call that posts a user to the member API's users endpoint and returns that
 * endpoint's answer.
 */
package com.evbedex.romadianashow.source.service

import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The member API (AppConfig.memberUrl): it keeps the signed-in users and answers each with its
 * subscription state.
 */
interface MemberApiService {

    @POST("users")
    suspend fun saveUser(@Body user: AppUser): AppUser
}
