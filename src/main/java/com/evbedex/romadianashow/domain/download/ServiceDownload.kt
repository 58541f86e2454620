/*
 * Runs as the service that DownloadTracker's intents target. It gives its base the injected
 * DownloadManager, set to run up to 20 downloads in parallel and only while a network is
 * available. It also supplies a PlatformScheduler under JOB_ID, which can restart work once that
 * requirement is met again. Its foreground notification is a progress notification built by the
 * injected helper, and tapping it opens the offline_video deep link.
 */
package com.evbedex.romadianashow.domain.download

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.TaskStackBuilder

import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.ui.DownloadNotificationHelper

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class ServiceDownload : Hilt_ServiceDownload() {
    @Inject
    lateinit var app: Application

    @Inject
    lateinit var appDownloadManager: DownloadManager

    @Inject
    lateinit var downloadNotificationHelper: DownloadNotificationHelper



    override fun getDownloadManager(): DownloadManager {
        val downloadManager = appDownloadManager
        // This mutates the shared injected manager on every call, so these limits also apply to
        // any other holder of the same instance.
        downloadManager.maxParallelDownloads = 20
        val requirements = Requirements(Requirements.NETWORK)
        downloadManager.requirements = requirements
        return downloadManager
    }

    /**
     * A new scheduler is built on each call; it reuses the application context and the fixed
     * JOB_ID.
     */
    override fun getScheduler(): PlatformScheduler {
        return PlatformScheduler(app.applicationContext, JOB_ID)
    }

    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int
    ): Notification {
        val applicationContext = app.applicationContext
        val helper = downloadNotificationHelper
        // Tapping the notification opens the app's activity for the offline_video deep link
        // (MainActivity).
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("apps://com.evbedex.romadianashow/offline_video")
        ).setPackage(applicationContext.packageName)
        val stackBuilder = TaskStackBuilder.create(applicationContext)
        stackBuilder.addNextIntentWithParentStack(intent)
        // FLAG_IMMUTABLE exists only from API 23, and newer platforms reject PendingIntents that
        // declare no mutability flag.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        val stackPendingIntent: PendingIntent? = stackBuilder.getPendingIntent(0, flags)
        // Request code 1 keeps this PendingIntent distinct from the stack one created with code 0
        // for the same intent.
        val activityPendingIntent = PendingIntent.getActivity(applicationContext, 1, intent, flags)
        // Falls back to a plain activity intent when no task stack intent could be built
        return helper.buildProgressNotification(
            applicationContext,
            android.R.drawable.stat_sys_download,
            stackPendingIntent ?: activityPendingIntent,
            null,
            downloads,
            notMetRequirements
        )
    }

    /**
     * The foreground notification's id and channel (also DownloadNotificationHelper's) and
     * PlatformScheduler's job id.
     */
    companion object {
        const val FOREGROUND_NOTIFICATION_ID = 1
        const val CHANNEL_ID = "download_channel"
        /**
         * Job ids and notification ids are separate namespaces, so sharing the value 1 does not
         * clash.
         */
        const val JOB_ID = 1
    }
}
