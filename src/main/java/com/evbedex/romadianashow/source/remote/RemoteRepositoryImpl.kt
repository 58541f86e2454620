/*
 * Forwards every call unchanged to a Retrofit service: saveUser to MemberApiService, all others to
 * ApiService. Nothing is cached or retried, so a failed request surfaces as the exception the
 * service call throws.
 */
package com.evbedex.romadianashow.source.remote

import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.source.service.ApiService
import com.evbedex.romadianashow.source.service.MemberApiService

class RemoteRepositoryImpl(
    private val service: ApiService,
    private val memberService: MemberApiService
) : RemoteRepository {
    override suspend fun getApp() = service.getApp()
    override suspend fun getAdmob() = service.getAdmob()
    override suspend fun getHome() = service.getHome()
    override suspend fun getChannels() = service.getChannels()
    override suspend fun getChannelVideos(id: Int, page: Int) = service.getChannelVideos(id, page)
    override suspend fun search(query: String) = service.search(query)
    override suspend fun getSuggestions(id: Int) = service.getSuggestions(id)
    /**
     * The only member-API call.
     */
    override suspend fun saveUser(user: AppUser) = memberService.saveUser(user)
}
