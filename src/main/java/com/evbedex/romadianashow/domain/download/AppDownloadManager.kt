/*
 * Holds the application, a standalone database provider, a data source factory and a simple cache
 * as public read-only properties, and its class body declares no behaviour.
 */
package com.evbedex.romadianashow.domain.download

import android.app.Application

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache

class AppDownloadManager(
    val application: Application,
    val standaloneDatabaseProvider: StandaloneDatabaseProvider,
    val defaultDataSource: DefaultDataSource.Factory,
    val simpleCache: SimpleCache
) {

}
