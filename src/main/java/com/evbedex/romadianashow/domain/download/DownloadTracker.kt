/*
 * Reads and changes ExoPlayer downloads for the app. Lists come straight from the
 * DownloadManager's index. Progress for one piece of content comes from its in-progress requests,
 * whose ids start with "contentId-" and contain "video" or "audio". Add and remove do not touch
 * the manager: they send intents to ServiceDownload using the action and extra names that
 * DownloadService reads. Failures there are only logged.
 */
package com.evbedex.romadianashow.domain.download

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.extension.PlayerStateReady
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadCursor
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest

import java.io.IOException

class DownloadTracker(
    private val application: Application,
    private val downloadManager: DownloadManager,
) {


    /**
     * The cursor is closed by use even if reading fails. An IOException during iteration returns
     * an empty list rather than the items read so far.
     */
    fun getDownloads(): List<Download> {
        val downloadList : MutableList<Download> = mutableListOf()
        val cursor: DownloadCursor = downloadManager.downloadIndex.getDownloads()
        try {
            cursor.use {
                while (cursor.moveToNext()) {
                    downloadList.add(cursor.download)
                }
            }
        } catch (e: IOException) {
            return emptyList()
        }
        return downloadList
    }


    /**
     * Returns progress as a fraction from 0 to 1, plus a status that is DOWNLOADING only while
     * every involved track is queued or downloading. The contentId must be the prefix used when
     * the request ids were built in addDownload.
     */
    fun getDownloadProgress(
        playerStateReady: PlayerStateReady,
        contentId: String
    ): Pair<Float?, DownloadStatus> {
        val videoDownloadList = downloadManager.currentDownloads.filter {
            // The trailing "-" keeps id "12" from matching requests of "112-...".
            it.request.id.startsWith("$contentId-")
        }
        // A null progress means no request matched at all, which callers can tell apart from the
        // 0f returned further down.
        if (videoDownloadList.isEmpty()) return Pair(null, DownloadStatus.NOT_DOWNLOAD)
        val videoOnlyDownload = videoDownloadList.firstOrNull {
            it.request.id.contains("video")
        }
        val audioOnlyDownload = videoDownloadList.firstOrNull {
            it.request.id.contains("audio")
        }

        // Both tracks present: progress is their mean, e.g. video 40% and audio 80% give (0.4 +
        // 0.8) / 2 = 0.6. A queued download counts as 0 whatever percentDownloaded says.
        if (videoOnlyDownload != null && audioOnlyDownload != null) {
            // ketika audio & video terpisah
            // kalkulasi progress download audio dan video (persentase)
            val videoProgress: Float =
                if (videoOnlyDownload.state == Download.STATE_QUEUED) 0f else videoOnlyDownload.percentDownloaded / 100f
            val audioProgress: Float =
                if (audioOnlyDownload.state == Download.STATE_QUEUED) 0f else audioOnlyDownload.percentDownloaded / 100f

            //kalkulasi rata (persentase)
            val averageProgress: Float = (videoProgress + audioProgress) / 2f

            //kalkulasi status downloadnya (DOWNLOADING / NOT_DOWNLOAD)
            val videoStatus =
                if (videoOnlyDownload.state == Download.STATE_QUEUED ||
                    videoOnlyDownload.state == Download.STATE_DOWNLOADING
                ) DownloadStatus.DOWNLOADING
                else DownloadStatus.NOT_DOWNLOAD

            // If either track is stopped, failed or in any other state, the pair reports
            // NOT_DOWNLOAD. For example, video stopped at 40% and audio downloading at 80% gives
            // (0.6, NOT_DOWNLOAD).
            val audioStatus =
                if (audioOnlyDownload.state == Download.STATE_QUEUED ||
                    audioOnlyDownload.state == Download.STATE_DOWNLOADING
                ) DownloadStatus.DOWNLOADING
                else DownloadStatus.NOT_DOWNLOAD

            //return progress / status
            if (videoStatus == DownloadStatus.NOT_DOWNLOAD || audioStatus == DownloadStatus.NOT_DOWNLOAD) {
                return Pair(averageProgress, DownloadStatus.NOT_DOWNLOAD)
            }
            return Pair(averageProgress, DownloadStatus.DOWNLOADING)

        } else if (videoOnlyDownload == null && audioOnlyDownload != null) {
            // ketika hanya disediakan audio only

            // kalkulasi progress download audio dan video (persentase)
            val audioProgress: Float = audioOnlyDownload.percentDownloaded / 100f
            // status download (DOWNLOADING / NOT_DOWNLOAD)
            val status = when (audioOnlyDownload.state) {
                // Unlike the paired branch, a queued audio request keeps its own percentage here.
                // The returned progress starts at 0.5, so audio at 60% reports 0.5 + 0.6 / 2 =
                // 0.8.
                Download.STATE_QUEUED,
                Download.STATE_DOWNLOADING -> {
                    DownloadStatus.DOWNLOADING
                }
                else -> {
                    DownloadStatus.NOT_DOWNLOAD
                }
            }

            //return progress / status
            return Pair(0.5f + (audioProgress / 2), status)
        } else if (videoOnlyDownload != null && audioOnlyDownload == null) {
            // ketika hanya disediakan video only
            // kalkulasi progress download audio dan video (persentase)
            val videoProgress: Float = videoOnlyDownload.percentDownloaded / 100f
            // status download (DOWNLOADING / NOT_DOWNLOAD)
            val status = when (videoOnlyDownload.state) {
                // Queued and downloading both map to DOWNLOADING, as in the audio-only branch.
                Download.STATE_QUEUED,
                Download.STATE_DOWNLOADING -> {
                    DownloadStatus.DOWNLOADING
                }
                else -> {
                    DownloadStatus.NOT_DOWNLOAD
                }
            }

            //return progress / status
            return if (playerStateReady == PlayerStateReady.MIXED) {
                // A MIXED stream carries audio inside the video request, so its raw fraction is
                // used: 40% reports 0.4. Otherwise the value is lifted into the upper half, and
                // 40% reports 0.5 + 0.4 / 2 = 0.7.
                Pair(videoProgress, status)
            } else {
                // ketika video & audio terpisah
                Pair(0.5f + (videoProgress / 2), status)
            }

        } else {
            // Reached when some ids matched the prefix but none contained "video" or "audio".
            return Pair(0f, DownloadStatus.NOT_DOWNLOAD)
        }
    }

    /**
     * The uniqueId becomes the request id, so it must follow the "contentId-" form with "video" or
     * "audio" for getDownloadProgress to find it. A stop reason of 0 is Download.STOP_REASON_NONE.
     * Any exception, such as startService refusing a start while the app is in the background, is
     * logged and swallowed, so the caller gets no signal.
     */
    fun addDownload(uniqueId: String, downloadUri: String) {
        try {
            val request = DownloadRequest.Builder(uniqueId, Uri.parse(downloadUri)).build()
            val applicationContext = application.applicationContext
            applicationContext.startService(
                Intent(applicationContext, ServiceDownload::class.java)
                    .setAction("com.google.android.exoplayer.downloadService.action.ADD_DOWNLOAD")
                    .putExtra("foreground", false)
                    .putExtra("download_request", request)
                    .putExtra("stop_reason", 0)
            )
        } catch (e: Exception) {
            Log.e(DownloadTracker::class.java.name, e.message.toString())
        }
    }

    /**
     * This goes through the same service path as addDownload but carries no request or id.
     */
    fun removeAllDownloads() {
        try {
            val applicationContext = application.applicationContext
            applicationContext.startService(
                Intent(applicationContext, ServiceDownload::class.java)
                    .setAction("com.google.android.exoplayer.downloadService.action.REMOVE_ALL_DOWNLOADS")
                    .putExtra("foreground", false)
            )
        } catch (e: Exception) {
            Log.e(DownloadTracker::class.java.name, e.message.toString())
        }
    }

    /**
     * The id must be the exact request id given to addDownload, so video and audio requests for
     * one piece of content are removed one call each.
     */
    fun removeDownload(uniqueId: String) {
        try {
            val applicationContext = application.applicationContext
            applicationContext.startService(
                Intent(applicationContext, ServiceDownload::class.java)
                    .setAction("com.google.android.exoplayer.downloadService.action.REMOVE_DOWNLOAD")
                    .putExtra("foreground", false)
                    .putExtra("content_id", uniqueId)
            )
        } catch (e: Exception) {
            Log.e(DownloadTracker::class.java.name, e.message.toString())
        }
    }

}
