/*
 * Hilt fills workerFactory when Hilt_App's onCreate injects App; WorkManager then asks App for its
 * configuration.
 */
package com.evbedex.romadianashow

import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * The application: starts the Hilt graph and gives WorkManager the worker factory that builds
 * CaptionWorker.
 */
@HiltAndroidApp
class App : Hilt_App(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * Before that injection the lateinit field is unset, so reading it here throws.
     */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(workerFactory).build()
}
