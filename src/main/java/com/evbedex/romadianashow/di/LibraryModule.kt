/*
 * Supplies the DataStore<Preferences> that classes in the graph inject, one instance per singleton
 * component.
 */
package com.evbedex.romadianashow.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * preferencesDataStoreFile names datastore/user_preferences.preferences_pb under the app's files
 * directory; the file is opened only when the store is first used.
 */
@Module
@InstallIn(SingletonComponent::class)
object LibraryModule {

    /**
     * One DataStore per file in a process, so it is a singleton (the Dagger component's position 40).
     */
    @Provides
    @Singleton
    fun provideUserPreferences(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(produceFile = { context.preferencesDataStoreFile("user_preferences") })
}
