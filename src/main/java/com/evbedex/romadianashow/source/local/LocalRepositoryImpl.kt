/*
 * Implements LocalRepository over AppDatabase, converting between Room entities and the app's
 * types in both directions. Reads map rows to Video, AppUser or VideoQuality and give null when no
 * row exists. Each write builds a new entity, and favourites and history are stamped with the
 * current time. Qualities are stored as VideoQuality keys and read back through fromKey.
 */
package com.evbedex.romadianashow.source.local

import com.evbedex.romadianashow.domain.data.entity.api.AppAdmob
import com.evbedex.romadianashow.domain.data.entity.api.AppData
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.data.entity.database.AdmobEntity
import com.evbedex.romadianashow.domain.data.entity.database.AppEntity
import com.evbedex.romadianashow.domain.data.entity.database.CaptionEntity
import com.evbedex.romadianashow.domain.data.entity.database.DownloadQualityEntity
import com.evbedex.romadianashow.domain.data.entity.database.FavoriteEntity
import com.evbedex.romadianashow.domain.data.entity.database.HistoryEntity
import com.evbedex.romadianashow.domain.data.entity.database.PlayNextEntity
import com.evbedex.romadianashow.domain.data.entity.database.PlayerQualityEntity
import com.evbedex.romadianashow.domain.data.entity.database.UserEntity
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.VideoQuality
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class LocalRepositoryImpl(private val database: AppDatabase) : LocalRepository {

    /**
     * Maps each list the DAO's flow emits, so it follows that flow's emissions.
     */
    override fun getFavorites(): Flow<List<Video>> =
        database.favoriteDao().getFavorites().map { list -> list.map { it.toVideo() } }

    override fun getFavoriteCount(): Flow<Int> = database.favoriteDao().getFavoriteCount()

    /**
     * The DAO gives the row or null, and only the null check is kept.
     */
    override suspend fun getFavoriteStatus(id: Int): Boolean = database.favoriteDao().getFavoriteStatus(id) != null

    override suspend fun insertFavorite(video: Video) = database.favoriteDao().insertFavorite(
        FavoriteEntity(video.id, video.ids, video.title, video.thumb, video.channelId, System.currentTimeMillis())
    )

    override suspend fun deleteFavoriteById(id: Int) = database.favoriteDao().deleteFavoriteById(id)

    override suspend fun deleteAllFavorites() = database.favoriteDao().deleteAllFavorites()

    /**
     * Reads the table once per collection and emits a single list, so a collector never sees later
     * inserts; collecting again reads afresh.
     */
    override fun getHistoryList(): Flow<List<Video>> = flow {
        emit(database.getHistoryDao().getAllHistory().map { it.toVideo() })
    }

    /**
     * lastPosition and totalDuration are stored as given, nulls included.
     */
    override suspend fun insertHistory(video: Video, lastPosition: Long?, totalDuration: Long?) =
        database.getHistoryDao().insertHistory(
            HistoryEntity(
                video.id, video.ids, video.title, video.thumb, video.channelId,
                System.currentTimeMillis(), lastPosition, totalDuration
            )
        )

    override suspend fun deleteAllHistory() = database.getHistoryDao().deleteAllHistory()

    /**
     * An empty user table maps to null.
     */
    override fun getUserFlow(): Flow<AppUser?> = database.getUserDao().getUserFlow().map { it?.toAppUser() }

    // UserDao.getUser blocks, so it runs off the caller's thread.
    override suspend fun getUser(): AppUser? = withContext(Dispatchers.IO) {
        database.getUserDao().getUser()?.toAppUser()
    }

    /**
     * Copies every field, token and subscription flag included, so the stored user is whatever the
     * caller passed.
     */
    override suspend fun insertUser(user: AppUser) = database.getUserDao().insertUser(
        UserEntity(user.id, user.name, user.email, user.photoUrl, user.token, user.isSubscribed)
    )

    override suspend fun deleteAllUsers() = database.getUserDao().deleteAllUsers()

    /**
     * fromKey turns the stored key back into a quality; no row, or a null quality column, gives
     * null.
     */
    override suspend fun getPlayerQuality(): VideoQuality? =
        database.getPlayerQualityDao().getPlayerQuality()?.quality?.let { VideoQuality.fromKey(it) }

    /**
     * Only quality is named, so the entity's other parameters keep their defaults.
     */
    override suspend fun insertPlayerQuality(quality: VideoQuality) =
        database.getPlayerQualityDao().insertPlayerQuality(PlayerQualityEntity(quality = VideoQuality.toKey(quality)))

    override suspend fun getDownloadQuality(): VideoQuality? =
        database.getDownloadQualityDao().getDownloadQuality()?.quality?.let { VideoQuality.fromKey(it) }

    override suspend fun insertDownloadQuality(quality: VideoQuality) =
        database.getDownloadQualityDao().insertDownloadQuality(DownloadQualityEntity(quality = VideoQuality.toKey(quality)))

    /**
     * Null when no row is stored, which is distinct from a stored false.
     */
    override suspend fun getPlayNext(): Boolean? = database.getPlayNextDao().getPlayNext()?.enabled

    override suspend fun insertPlayNext(enabled: Boolean) =
        database.getPlayNextDao().insertPlayNext(PlayNextEntity(enabled = enabled))

    /**
     * The lang column of the caption row, null when none is stored.
     */
    override suspend fun getCaption(): String? = database.getCaptionDao().getCaption()?.lang

    override suspend fun insertCaption(lang: String) = database.getCaptionDao().insertCaption(CaptionEntity(lang = lang))

    override suspend fun getAdmob(): AdmobEntity? = database.getAdmobDao().getAdmob()

    /**
     * Converts the API object with toEntity before storing it.
     */
    override suspend fun insertAdmob(appAdmob: AppAdmob) = database.getAdmobDao().insertAdmob(appAdmob.toEntity())

    override suspend fun getApp(): AppEntity? = database.getAppDao().getApp()

    override suspend fun insertApp(appData: AppData) = database.getAppDao().insertApp(appData.toEntity())
}
