/*
 * Declares the GET endpoints of the video API as Retrofit suspend functions. Each relative path
 * resolves against the service's base URL, and each body is parsed into the declared type.
 */
package com.evbedex.romadianashow.source.service

import com.evbedex.romadianashow.domain.data.entity.api.AppAdmob
import com.evbedex.romadianashow.domain.data.entity.api.AppChannel
import com.evbedex.romadianashow.domain.data.entity.api.AppData
import com.evbedex.romadianashow.domain.data.entity.api.AppHome
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The video API (AppConfig.apiUrl), answered as JSON.
 */
interface ApiService {

    @GET("app")
    suspend fun getApp(): AppData

    @GET("admob")
    suspend fun getAdmob(): AppAdmob

    @GET("home")
    suspend fun getHome(): AppHome

    @GET("channels")
    suspend fun getChannels(): List<AppChannel>

    /**
     * For example, getChannelVideos(7, 2) requests channels/7/videos?page=2.
     */
    @GET("channels/{id}/videos")
    suspend fun getChannelVideos(@Path("id") id: Int, @Query("page") page: Int): List<Video>

    /**
     * The query goes out as the q parameter, URL-encoded by Retrofit.
     */
    @GET("search")
    suspend fun search(@Query("q") query: String): List<Video>

    @GET("videos/{id}/suggestions")
    suspend fun getSuggestions(@Path("id") id: Int): List<Video>
}
