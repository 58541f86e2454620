/*
 * Sets up CKService's injection in three steps. componentManager builds one
 * ServiceComponentManager, generatedComponent asks it for the service component, and inject casts
 * that component to CKService_GeneratedInjector and passes this service.
 */
package com.evbedex.romadianashow.domain.download

import androidx.annotation.CallSuper
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dagger.hilt.internal.UnsafeCasts
import github.luthfipun.ck_downloader_core.core.CkDownloadService

/**
 * Hilt's base of CKService: onCreate injects the fields through the service component that the
 * application's component builds (ServiceComponentManager), before the service does anything else.
 */
abstract class Hilt_CKService : CkDownloadService(), GeneratedComponentManagerHolder {
  @Volatile
  private var componentManager: ServiceComponentManager? = null

  private val componentManagerLock = Any()

  private var injected = false

  @CallSuper
  override fun onCreate() {
    // Must stay before super.onCreate; if the two were swapped, anything CKService runs during
    // CkDownloadService's onCreate would see uninjected fields.
    inject()
    super.onCreate()
  }

  override fun componentManager(): ServiceComponentManager {
    // Double-checked locking: the volatile read skips the lock once the field is set, and the
    // check inside the lock keeps two threads from building two managers.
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
    // Injects once per instance; a second call returns without injecting again.
    if (!injected) {
      injected = true
      (generatedComponent() as CKService_GeneratedInjector).injectCKService(UnsafeCasts.unsafeCast(this))
    }
  }
}
