/*
 * Supplies WorkManager to the graph from the application context passed in by
 * ApplicationContextModule.
 */
package com.evbedex.romadianashow.di

import android.content.Context
import androidx.work.WorkManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Installed in SingletonComponent, so every injection point shares one WorkManager handle.
 */
@Module
@InstallIn(SingletonComponent::class)
object WorkManagerModule {

    /**
     * WorkManager configured by App, its Configuration.Provider (the Dagger component's position 38).
     */
    @Provides
    @Singleton
    fun provideWorkManager(@ApplicationContext context: Context): WorkManager = WorkManager.getInstance(context)
}
