/*
 * Saves videos for offline viewing along two paths and reports their state. startDownload picks a
 * stream pair from YoutubeData. It then either hands each part to the DownloadTracker (legacy) or
 * enqueues it in the ck manager and starts CKService. Last, it writes one DownloadEntity recording
 * where the parts play from. getDownloadsFlow delegates to V2GetAllDownloadCollector, which
 * receives the repository itself and so can use statusFor, statusForId and the public fields.
 * Removal finds a video's parts on both paths by the "<id>-" prefix and clears the video's caption
 * files and rows with them.
 */
package com.evbedex.romadianashow.source.download

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.evbedex.romadianashow.domain.data.entity.database.DownloadEntity
import com.evbedex.romadianashow.domain.data.entity.download.V2DownloadedData
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeData
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeFormat
import com.evbedex.romadianashow.domain.download.CKService
import com.evbedex.romadianashow.domain.download.DownloadTracker
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.extension.PlayerStateReady
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.domain.internalFile.InternalFileSystem
import com.evbedex.romadianashow.source.local.AppDatabase
import com.google.android.exoplayer2.offline.Download
import github.luthfipun.ck_downloader_core.core.CkDownloadManager
import github.luthfipun.ck_downloader_core.core.CkDownloadModelProgress
import github.luthfipun.ck_downloader_core.core.CkDownloadModelState
import github.luthfipun.ck_downloader_core.core.CkDownloadRequest
import github.luthfipun.ck_downloader_core.db.entity.CkDownloadEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import java.io.File

/**
 * A video's files are "<id>-video" and, for an adaptive pair, "<id>-audio": the request ids of
 * ExoPlayer's downloads and the unique ids of the ck downloads.
 */
class DownloadRepositoryImpl(
    private val context: Context,
    val tracker: DownloadTracker,
    val database: AppDatabase,
    private val fileSystem: InternalFileSystem,
    val ckDownloadManager: CkDownloadManager,
) : DownloadRepository {

    /**
     * A cold flow: each collection creates a fresh V2GetAllDownloadCollector that emits into that
     * collector.
     */
    override fun getDownloadsFlow(): Flow<DataState<List<V2DownloadedData>>> = flow {
        V2GetAllDownloadCollector(this, this@DownloadRepositoryImpl).collect()
    }

    /**
     * last() collects the whole flow, so this suspends until the flow completes. A final Loading
     * or Error gives null, as does a list without video.id.
     */
    override suspend fun getDownload(video: Video): V2DownloadedData? =
        (getDownloadsFlow().last() as? DataState.Success)?.data?.find { it.downloadData.video.id == video.id }

    override suspend fun startDownload(video: Video, youtubeData: YoutubeData, quality: VideoQuality, legacy: Boolean): Boolean {
        // Adaptive streams come first: the mp4 entry at exactly this quality, else the webm one.
        // An entry whose audio is null is skipped, so a match with audio gives Triple(format,
        // audio, MP4).
        val adaptive = youtubeData.adaptive?.mp4?.find { it.format.quality == quality && it.audio != null }
            ?.let { Triple(it.format, it.audio, PlayerStateReady.MP4) }
            ?: youtubeData.adaptive?.webm?.find { it.format.quality == quality && it.audio != null }
                ?.let { Triple(it.format, it.audio, PlayerStateReady.WEBM) }
        // The mixed fallback ignores quality when no stream matches and takes the first
        // progressive stream. It is null only when mixed is empty.
        val mixed = (youtubeData.mixed.find { it.quality == quality } ?: youtubeData.mixed.firstOrNull())
            ?.let { Triple(it, null, PlayerStateReady.MIXED) }
        // When both adaptive and mixed are null, this returns false before any download or row
        // exists.
        val (videoFormat, audioFormat, type) = adaptive ?: mixed ?: return false
        // A mixed stream gives one part and an adaptive pair two. The names become id suffixes, so
        // video 42 gets 42-video and 42-audio.
        val parts = listOfNotNull("video" to videoFormat, audioFormat?.let { "audio" to it })
        // toYoutubeFormat turns a missing url into an empty string. Any such part stops the whole
        // download, so an adaptive pair is never half queued.
        if (parts.any { it.second.url.isEmpty() }) return false
        // Legacy rows keep the remote stream URLs, since those parts go into the player's cache.
        // ck rows keep file URIs of the files in fileSystem.videoDir.
        val uris = if (legacy) {
            // Request ids follow the "<id>-<part>" scheme that statusFor and removeDownload rely
            // on.
            parts.forEach { (part, format) -> tracker.addDownload("${video.id}-$part", format.url) }
            parts.map { it.second.url }
        } else {
            val files = parts.map { (part, format) ->
                ckDownloadManager.remove("${video.id}-$part")
                // The "<id>-<part>" string is used twice in the request. An unknown contentLength
                // is sent as 0, and the extension comes from the mime type.
                ckDownloadManager.enqueue(CkDownloadRequest("${video.id}-$part", "${video.id}-$part",
                    format.extension(), format.url, format.contentLength ?: 0, fileSystem.videoDir))
            }
            // Started once every part is queued, and only on the ck path.
            ContextCompat.startForegroundService(context, Intent(context, CKService::class.java))
            // The entries enqueue returns give the target file paths, turned into URI strings in
            // part order.
            files.map { Uri.fromFile(File(it.filePath)).toString() }
        }
        // uris[0] is always the video part and uris.getOrNull(1) the audio part or null. The row
        // is stamped with the start time. It is written last, so a throw while queueing leaves no
        // row.
        database.getDownloadDao().insertDownload(DownloadEntity(video.id, video.ids, video.title, video.thumb,
            video.channelId, uris[0], uris.getOrNull(1), type, System.currentTimeMillis()))
        return true
    }

    override suspend fun retryDownload(data: V2DownloadedData, youtubeData: YoutubeData, quality: VideoQuality) =
        startDownload(data.downloadData.video, youtubeData, quality, data.isLegacy)

    override suspend fun removeDownload(video: Video) {
        // The "-" in the prefix keeps video 4 from matching video 42's parts.
        tracker.getDownloads().filter { it.request.id.startsWith("${video.id}-") }
            .forEach { tracker.removeDownload(it.request.id) }
        ckDownloadManager.getDownloads(true).filter { it.uniqueId.startsWith("${video.id}-") }
            .forEach { ckDownloadManager.remove(it.uniqueId) }
        val captionDao = database.getDownloadCaptionDao()
        // Caption files are deleted before their rows, because the rows hold the paths.
        captionDao.getDownloadCaptionsByIds(video.id.toString()).forEach { fileSystem.delete(it.path) }
        captionDao.deleteDownloadCaptionsByIds(video.id.toString())
        // The download row goes last, after both downloaders and the captions.
        database.getDownloadDao().deleteDownloadById(video.id)
    }

    override suspend fun removeAllDownloads() {
        tracker.removeAllDownloads()
        ckDownloadManager.getDownloads(true).forEach { ckDownloadManager.remove(it.uniqueId) }
        val captionDao = database.getDownloadCaptionDao()
        captionDao.getAllDownloadCaptions().forEach { fileSystem.delete(it.path) }
        captionDao.deleteAllDownloadCaptions()
        database.getDownloadDao().deleteAllDownloads()
    }

    /**
     * The status of a legacy download from its ExoPlayer downloads: none yet while ServiceDownload
     * has still to add them, FAILED when one failed, DONE when all completed, else the tracker's
     * fold of the video and audio progress.
     */
    fun statusFor(downloads: List<Download>, type: PlayerStateReady): Pair<Float?, DownloadStatus> = when {
        // Order matters: one failed part makes the video FAILED even when the other completed.
        // Video done with audio failed gives (null, FAILED).
        downloads.isEmpty() -> Pair(null, DownloadStatus.LOADING)
        downloads.any { it.state == Download.STATE_FAILED } -> Pair(null, DownloadStatus.FAILED)
        downloads.all { it.state == Download.STATE_COMPLETED } -> Pair(1f, DownloadStatus.DONE)
        // until the DownloadManager's current list has caught up with its index, they are queued
        else -> tracker.getDownloadProgress(type, downloads.first().request.id.substringBefore("-"))
            .takeIf { it.first != null } ?: Pair(0f, DownloadStatus.DOWNLOADING)
    }

    /**
     * The status of the ck downloads of videoId, folded by the combiner (FAILED first, then
     * DOWNLOADING), with the mean of the files' percentages as the progress.
     */
    suspend fun statusForId(videoId: String, downloads: List<CkDownloadEntity>): Pair<Float?, DownloadStatus> {
        // Keeps only this video's ck entries, by exact match of the part before the first "-". An
        // id without "-" is compared whole, so 4 does not pick up 42-video.
        val files = downloads.filter { it.uniqueId.substringBefore("-", it.uniqueId) == videoId }
        // States and progress are passed as two lists built from the same entries in the same
        // order.
        val status = V2GetMultipleStatusCombiner().combine(
            files.map { CkDownloadModelState(it.uniqueId, it.state) },
            files.map { CkDownloadModelProgress(it.uniqueId, it.progress) }
        ).firstOrNull() ?: return Pair(null, DownloadStatus.NOT_DOWNLOAD)
        // The combiner's progress is a percentage, so 50 becomes 0.5f.
        return Pair(status.progress / 100f, status.state)
    }

    /** "mp4" of "video/mp4; codecs=...". */
    private fun YoutubeFormat.extension() = mimeType.substringAfter("/").substringBefore(";")
}
