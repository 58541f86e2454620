/*
 * Sets up ServiceDownload's injection over ExoPlayer's DownloadService in the same way: a lazily
 * built ServiceComponentManager, its service component, and a cast to
 * ServiceDownload_GeneratedInjector. The last constructor argument, 0, gives the notification
 * channel no description.
 */
package com.evbedex.romadianashow.domain.download

import androidx.annotation.CallSuper
import com.evbedex.romadianashow.R
import com.google.android.exoplayer2.offline.DownloadService
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dagger.hilt.internal.UnsafeCasts

/**
 * Hilt's base of ServiceDownload: onCreate injects the fields through the service component that
 * the application's component builds (ServiceComponentManager), before DownloadService starts. The
 * DownloadService arguments are ServiceDownload's: its notification id and channel (ExoPlayer's
 * "Downloads" name), updated at the default interval.
 */
abstract class Hilt_ServiceDownload : DownloadService(
  ServiceDownload.FOREGROUND_NOTIFICATION_ID,
  DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
  ServiceDownload.CHANNEL_ID,
  R.string.exo_download_notification_channel_name,
  0
), GeneratedComponentManagerHolder {
  @Volatile
  private var componentManager: ServiceComponentManager? = null

  private val componentManagerLock = Any()

  private var injected = false

  @CallSuper
  override fun onCreate() {
    // Runs before super.onCreate because DownloadService's onCreate asks the subclass for its
    // DownloadManager, so whatever ServiceDownload returns there can already use injected fields.
    inject()
    super.onCreate()
  }

  override fun componentManager(): ServiceComponentManager {
    // Uses the same double-checked locking: the volatile field, then a second check under
    // componentManagerLock.
    if (componentManager == null) {
      synchronized(componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager()
        }
      }
    }
    return componentManager!!
  }

  protected open fun createComponentManager(): ServiceComponentManager = ServiceComponentManager(this)

  override fun generatedComponent(): Any = componentManager().generatedComponent()

  protected open fun inject() {
    if (!injected) {
      // The flag is set before the cast, so a repeat call, even one made during injection, returns
      // at once.
      injected = true
      (generatedComponent() as ServiceDownload_GeneratedInjector).injectServiceDownload(UnsafeCasts.unsafeCast(this))
    }
  }
}
