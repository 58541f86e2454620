/*
 * Declares the offline-download operations the screens need: watching the saved list, looking up
 * one video, and starting, retrying and removing downloads. Starting picks streams from
 * YoutubeData by VideoQuality. Retrying keeps a video on the path it was first saved by.
 */
package com.evbedex.romadianashow.source.download

import com.evbedex.romadianashow.domain.data.entity.download.V2DownloadedData
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeData
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.VideoQuality
import kotlinx.coroutines.flow.Flow

/**
 * The videos saved for offline viewing, by either download path: the ck downloader (files in
 * app storage, the default) or ExoPlayer's DownloadManager through ServiceDownload (legacy, into
 * the player's cache). Files and rows go together: removing a video deletes both, and its
 * caption files and rows.
 */
interface DownloadRepository {

    /**
     * The offline list: Loading, then every saved video with its progress and status, newest id
     * first (Error when none is saved).
     */
    fun getDownloadsFlow(): Flow<DataState<List<V2DownloadedData>>>

    /** The offline list's entry of video (its status and progress), null when it is not saved. */
    suspend fun getDownload(video: Video): V2DownloadedData?

    /**
     * Saves video from its streams at quality: the mp4, else webm, video and audio pair of that
     * quality, else the mixed stream. False when youtubeData has no stream to save.
     */
    suspend fun startDownload(video: Video, youtubeData: YoutubeData, quality: VideoQuality, legacy: Boolean = false): Boolean

    /** Starts the download of data's video again along its own path, from fresh youtubeData. */
    suspend fun retryDownload(data: V2DownloadedData, youtubeData: YoutubeData, quality: VideoQuality): Boolean

    /**
     * Removes one video's parts on both paths and its caption files and rows, then its download
     * row.
     */
    suspend fun removeDownload(video: Video)

    /**
     * Does the same for every saved video.
     */
    suspend fun removeAllDownloads()
}
