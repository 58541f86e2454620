/*
 * Declares the app-level data calls behind the use cases. Every call suspends except getVideoData,
 * which returns a Flow of DataState for the video id. MainRepositoryImpl routes the calls to the
 * remote, local and video-host sources.
 */
package com.evbedex.romadianashow.repository

import com.evbedex.romadianashow.domain.data.entity.api.AppChannel
import com.evbedex.romadianashow.domain.data.entity.api.AppData
import com.evbedex.romadianashow.domain.data.entity.api.AppHome
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeData
import com.evbedex.romadianashow.domain.extension.DataState
import kotlinx.coroutines.flow.Flow

/**
 * What the use cases ask for: the catalogue from the video API, the start config (kept on the
 * device as well), the user from the member API, a video's streams from the video host.
 */
interface MainRepository {
    suspend fun start(): AppData
    suspend fun getHome(): AppHome
    suspend fun getChannels(): List<AppChannel>
    /**
     * page selects one page of the channel's videos and travels as the page query of the video
     * API.
     */
    suspend fun getChannelVideos(id: Int, page: Int): List<Video>
    suspend fun search(query: String): List<Video>
    suspend fun getSuggestions(id: Int): List<Video>
    suspend fun saveUser(user: AppUser): AppUser
    fun getVideoData(id: String): Flow<DataState<YoutubeData>>
}
