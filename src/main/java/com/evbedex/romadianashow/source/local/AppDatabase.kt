/*
 * Declares the Room database for the app's local data. It has eleven tables: favourites and
 * history, the download rows and their captions, the single-row settings, the stored start config
 * and ad units, and the signed-in user. Room generates the implementation, and each abstract
 * accessor returns the DAO of one table. LocalRepositoryImpl uses most DAOs.
 * DownloadRepositoryImpl uses the download and download-caption DAOs and deletes their rows
 * together with the files the rows point to.
 */
package com.evbedex.romadianashow.source.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.evbedex.romadianashow.domain.data.dao.AdmobDao
import com.evbedex.romadianashow.domain.data.dao.AppDao
import com.evbedex.romadianashow.domain.data.dao.CaptionDao
import com.evbedex.romadianashow.domain.data.dao.DownloadCaptionDao
import com.evbedex.romadianashow.domain.data.dao.DownloadDao
import com.evbedex.romadianashow.domain.data.dao.DownloadQualityDao
import com.evbedex.romadianashow.domain.data.dao.FavoriteDao
import com.evbedex.romadianashow.domain.data.dao.HistoryDao
import com.evbedex.romadianashow.domain.data.dao.PlayNextDao
import com.evbedex.romadianashow.domain.data.dao.PlayerQualityDao
import com.evbedex.romadianashow.domain.data.dao.UserDao
import com.evbedex.romadianashow.domain.data.entity.database.AdmobEntity
import com.evbedex.romadianashow.domain.data.entity.database.AppEntity
import com.evbedex.romadianashow.domain.data.entity.database.CaptionEntity
import com.evbedex.romadianashow.domain.data.entity.database.DownloadCaptionEntity
import com.evbedex.romadianashow.domain.data.entity.database.DownloadEntity
import com.evbedex.romadianashow.domain.data.entity.database.DownloadQualityEntity
import com.evbedex.romadianashow.domain.data.entity.database.FavoriteEntity
import com.evbedex.romadianashow.domain.data.entity.database.HistoryEntity
import com.evbedex.romadianashow.domain.data.entity.database.PlayNextEntity
import com.evbedex.romadianashow.domain.data.entity.database.PlayerQualityEntity
import com.evbedex.romadianashow.domain.data.entity.database.UserEntity

/**
 * Changing an entity's columns means this version and AppDatabase_Impl's schema must change
 * together.
 */
@Database(
    entities = [
        FavoriteEntity::class,
        AdmobEntity::class,
        AppEntity::class,
        HistoryEntity::class,
        PlayerQualityEntity::class,
        DownloadQualityEntity::class,
        DownloadEntity::class,
        DownloadCaptionEntity::class,
        PlayNextEntity::class,
        CaptionEntity::class,
        UserEntity::class
    ],
    version = 1
)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Named without the get prefix the other accessors use, so callers call favoriteDao().
     */
    abstract fun favoriteDao(): FavoriteDao

    abstract fun getAdmobDao(): AdmobDao

    abstract fun getAppDao(): AppDao

    abstract fun getHistoryDao(): HistoryDao

    /**
     * Player and download qualities live in separate tables, so the two settings change
     * independently.
     */
    abstract fun getPlayerQualityDao(): PlayerQualityDao

    abstract fun getDownloadQualityDao(): DownloadQualityDao

    /**
     * DownloadEntity rows hold the stream URLs or file URIs each saved video plays from, written
     * by DownloadRepositoryImpl.startDownload.
     */
    abstract fun getDownloadDao(): DownloadDao

    abstract fun getDownloadCaptionDao(): DownloadCaptionDao

    abstract fun getPlayNextDao(): PlayNextDao

    abstract fun getCaptionDao(): CaptionDao

    abstract fun getUserDao(): UserDao
}
