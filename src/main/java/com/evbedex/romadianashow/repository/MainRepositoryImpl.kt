/*
 * Implements MainRepository by plain delegation: catalogue, search, suggestion and user calls go
 * straight to RemoteRepository, and stream lookups go to YoutubeRepository. Only start does more:
 * it returns the fetched config and writes both it and a freshly fetched ad-unit set to
 * LocalRepository.
 */
package com.evbedex.romadianashow.repository

import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.source.local.LocalRepository
import com.evbedex.romadianashow.source.remote.RemoteRepository
import com.evbedex.romadianashow.source.youtube.YoutubeRepository

class MainRepositoryImpl(
    private val youtubeRepository: YoutubeRepository,
    private val remoteRepository: RemoteRepository,
    private val localRepository: LocalRepository
) : MainRepository {

    /** The start config and the ad units are stored, so the app reads them offline too. */
    override suspend fun start() = remoteRepository.getApp().also { app ->
        localRepository.insertApp(app)
        // Runs after insertApp, so if getAdmob throws, the config is already stored yet start
        // still fails.
        localRepository.insertAdmob(remoteRepository.getAdmob())
    }

    override fun getVideoData(id: String) = youtubeRepository.getVideoData(id)

    override suspend fun getHome() = remoteRepository.getHome()
    override suspend fun getChannels() = remoteRepository.getChannels()
    override suspend fun getChannelVideos(id: Int, page: Int) = remoteRepository.getChannelVideos(id, page)
    override suspend fun search(query: String) = remoteRepository.search(query)
    override suspend fun getSuggestions(id: Int) = remoteRepository.getSuggestions(id)
    override suspend fun saveUser(user: AppUser) = remoteRepository.saveUser(user)
}
