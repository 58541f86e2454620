/*
 * Supplies its base service with three things: a progress notification, the injected
 * CkDownloadManager and the injected OkHttpClient. The three fields are lateinit and set by Hilt
 * injection. Each getter simply hands back what was injected, so reading one before injection
 * throws UninitializedPropertyAccessException.
 */
package com.evbedex.romadianashow.domain.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import dagger.hilt.android.AndroidEntryPoint

import github.luthfipun.ck_downloader_core.core.CkDownloadManager

import okhttp3.OkHttpClient

import javax.inject.Inject

@AndroidEntryPoint
class CKService : Hilt_CKService() {

    @Inject
    lateinit var manager: CkDownloadManager

    @Inject
    lateinit var client: OkHttpClient

    @Inject
    lateinit var context: Context

    /**
     * Builds a fresh builder on each call and returns it paired with the manager that can post it.
     */
    override fun getNotification(): Pair<NotificationCompat.Builder, NotificationManagerCompat> {
        // Get the notification manager
        val notificationManager = NotificationManagerCompat.from(context)

        // Check and create the notification channel if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, and this id must equal the one passed
            // to the builder below or the notification has no channel. Creating a channel that
            // already exists with this id does not make a second one.
            val CHANNEL_ID = "com.evbedex.romadianashowchannel.id"
            notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Offline Content", NotificationManager.IMPORTANCE_LOW))
        }

        // Create the notification builder
        val notificationBuilder = NotificationCompat.Builder(
            context, "com.evbedex.romadianashowchannel.id"
        )

        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
        notificationBuilder.setContentTitle(
            "Downloading Content"
        )

        // Starts a determinate bar at 0 out of a maximum of 100.
        notificationBuilder
            .setProgress(100, 0, false)

        // This only takes effect below API 26; from then on the channel's IMPORTANCE_LOW decides
        // how the notification is shown.
        notificationBuilder.setPriority(
            NotificationCompat.PRIORITY_MAX
        )

        return Pair(notificationBuilder, notificationManager)
    }

    override fun getDownloadManager(): CkDownloadManager {
        return manager
    }

    override fun getHttpClient(): OkHttpClient {
        return client
    }

}
