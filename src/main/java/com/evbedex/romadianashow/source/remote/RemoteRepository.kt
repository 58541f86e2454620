/*
 * Declares the network calls of the app's two backends. The start config, ad units, catalogue,
 * search and suggestions come from the video API, and saving a user goes to the member API. Each
 * call suspends and returns the parsed response.
 */
package com.evbedex.romadianashow.source.remote

import com.evbedex.romadianashow.domain.data.entity.api.AppAdmob
import com.evbedex.romadianashow.domain.data.entity.api.AppChannel
import com.evbedex.romadianashow.domain.data.entity.api.AppData
import com.evbedex.romadianashow.domain.data.entity.api.AppHome
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.data.entity.youtube.Video

interface RemoteRepository {
    suspend fun getApp(): AppData
    suspend fun getAdmob(): AppAdmob
    suspend fun getHome(): AppHome
    suspend fun getChannels(): List<AppChannel>
    suspend fun getChannelVideos(id: Int, page: Int): List<Video>
    suspend fun search(query: String): List<Video>
    suspend fun getSuggestions(id: Int): List<Video>
    suspend fun saveUser(user: AppUser): AppUser
}
