/*
 * Declares the device-side store the app reads and writes: favourites and history as lists of
 * Video, the user as AppUser, and settings as nullable values that a caller must default. Lists
 * and the user come back as flows, and the rest are one-shot suspend calls. The stored start
 * config and ad units come back as their Room entities rather than mapped types.
 */
package com.evbedex.romadianashow.source.local

import com.evbedex.romadianashow.domain.data.entity.api.AppAdmob
import com.evbedex.romadianashow.domain.data.entity.api.AppData
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.data.entity.database.AdmobEntity
import com.evbedex.romadianashow.domain.data.entity.database.AppEntity
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.VideoQuality
import kotlinx.coroutines.flow.Flow

/**
 * What the app keeps on the device in Room: favourites, history, the signed-in user and the
 * single-row settings. The settings read null until something has been stored.
 */
interface LocalRepository {

    fun getFavorites(): Flow<List<Video>>

    fun getFavoriteCount(): Flow<Int>

    /**
     * True when the favourites hold a row with this id.
     */
    suspend fun getFavoriteStatus(id: Int): Boolean

    suspend fun insertFavorite(video: Video)

    suspend fun deleteFavoriteById(id: Int)

    suspend fun deleteAllFavorites()

    /**
     * The history as it stands when collected, highest id first.
     */
    fun getHistoryList(): Flow<List<Video>>

    /**
     * Records video as watched, with its position and duration when known; either may be null.
     */
    suspend fun insertHistory(video: Video, lastPosition: Long?, totalDuration: Long?)

    suspend fun deleteAllHistory()

    /**
     * The signed-in user, null when nobody is; emits again on every change.
     */
    fun getUserFlow(): Flow<AppUser?>

    suspend fun getUser(): AppUser?

    suspend fun insertUser(user: AppUser)

    suspend fun deleteAllUsers()

    suspend fun getPlayerQuality(): VideoQuality?

    suspend fun insertPlayerQuality(quality: VideoQuality)

    suspend fun getDownloadQuality(): VideoQuality?

    suspend fun insertDownloadQuality(quality: VideoQuality)

    suspend fun getPlayNext(): Boolean?

    suspend fun insertPlayNext(enabled: Boolean)

    /**
     * The caption language the user picked.
     */
    suspend fun getCaption(): String?

    suspend fun insertCaption(lang: String)

    /**
     * Written by MainRepositoryImpl.start from the fetched ad units.
     */
    suspend fun getAdmob(): AdmobEntity?

    suspend fun insertAdmob(appAdmob: AppAdmob)

    suspend fun getApp(): AppEntity?

    suspend fun insertApp(appData: AppData)
}
