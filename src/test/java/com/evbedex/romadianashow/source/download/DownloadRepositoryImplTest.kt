package com.evbedex.romadianashow.source.download

import android.app.Application
import android.app.Service
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.evbedex.romadianashow.domain.data.entity.database.DownloadCaptionEntity
import com.evbedex.romadianashow.domain.data.entity.download.V2DownloadedData
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.download.CKService
import com.evbedex.romadianashow.domain.download.CKService_GeneratedInjector
import com.evbedex.romadianashow.domain.download.DownloadTracker
import com.evbedex.romadianashow.domain.download.ServiceDownload
import com.evbedex.romadianashow.domain.download.ServiceDownload_GeneratedInjector
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.extension.PlayerStateReady
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.domain.internalFile.InternalFileSystem
import com.evbedex.romadianashow.source.local.AppDatabase
import com.evbedex.romadianashow.source.youtube.toYoutubeData
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.ext.cronet.CronetDataSource
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.gson.Gson
import com.google.net.cronet.okhttptransport.CronetInterceptor
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import github.luthfipun.ck_downloader_core.core.CkDownloadManager
import github.luthfipun.ck_downloader_core.core.CkDownloadStandaloneDatabase
import github.luthfipun.ck_downloader_core.db.CkDownloadDatabase
import github.luthfipun.ytandroidktx.YTAndroidKT
import github.luthfipun.ytandroidktx.core.YTAndroidDecipher
import github.luthfipun.ytandroidktx.core.YTAndroidDecipherService
import github.luthfipun.ytandroidktx.core.YTAndroidWebClient
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.chromium.net.CronetEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import videohost.StubVideoHost
import java.io.File

/**
 * Both download paths against the stub video host, with the objects built as the Dagger
 * component's positions 16, 17 and 29-37 build them, and the services started as Android starts
 * them, injected through their Hilt bases.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DownloadRepositoryImplTest.App::class)
class DownloadRepositoryImplTest {

    /** The application's Hilt component, down to its service component (ServiceCImpl). */
    class App : Application(), GeneratedComponentManager<Any> {
        lateinit var serviceComponent: ServiceComponent
        override fun generatedComponent(): Any = object : GeneratedComponent,
            ServiceComponentManager.ServiceComponentBuilderEntryPoint {
            override fun serviceComponentBuilder() = object : ServiceComponentBuilder {
                override fun service(service: Service) = this
                override fun build() = serviceComponent
            }
        }
    }

    private val host = StubVideoHost().start()
    private val app = ApplicationProvider.getApplicationContext<App>()

    init {
        // a network with validated internet access, as ServiceDownload requires
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
    }

    private val database = Room.databaseBuilder(app, AppDatabase::class.java, "com.evbedex.romadianashow.db")
        .fallbackToDestructiveMigration().build()
    private val engine = CronetEngine.Builder(app).build()
    private val cache = SimpleCache(app.cacheDir, NoOpCacheEvictor(), StandaloneDatabaseProvider(app))
    private val exoManager = DownloadManager(app, StandaloneDatabaseProvider(app), cache,
        DefaultDataSource.Factory(app, CronetDataSource.Factory(engine, Runnable::run)), Runnable::run)
    private val ckManager = CkDownloadManager(app, CkDownloadStandaloneDatabase(app).apply {
        database = Room.databaseBuilder(app, CkDownloadDatabase::class.java, "ck_downloader_db")
            .fallbackToDestructiveMigration().build()
    })
    private val fileSystem = InternalFileSystem(app)
    private val tracker = DownloadTracker(app, exoManager)
    private val repository = DownloadRepositoryImpl(app, tracker, database, fileSystem, ckManager)
    private val services = mutableMapOf<String, ServiceController<out Service>>()

    init {
        app.serviceComponent = object : ServiceComponent, CKService_GeneratedInjector, ServiceDownload_GeneratedInjector {
            override fun injectCKService(service: CKService) {
                service.context = app
                service.manager = ckManager
                service.client = OkHttpClient.Builder().addInterceptor(CronetInterceptor.newBuilder(engine).build()).build()
            }

            override fun injectServiceDownload(download: ServiceDownload) {
                download.app = app
                download.appDownloadManager = exoManager
                download.downloadNotificationHelper = DownloadNotificationHelper(app, ServiceDownload.CHANNEL_ID)
            }
        }
    }

    @After
    fun tearDown() {
        services.values.forEach { it.destroy() }
        host.stop()
        database.close()
    }

    /** The streams of a catalogue video, as the app's YTAndroidKT finds them on the stub host. */
    private fun youtubeData(ids: String) = run {
        System.setProperty("ytandroidktx.host", host.origin)
        val builder = YTAndroidKT.Builder(app)
        builder.webClient = YTAndroidWebClient(YTAndroidWebClient.Builder(app, Gson()))
        builder.decipher = YTAndroidDecipher(YTAndroidDecipher.Builder().apply {
            service = Retrofit.Builder().baseUrl(host.origin + "/").addConverterFactory(GsonConverterFactory.create())
                .build().create(YTAndroidDecipherService::class.java)
        })
        YTAndroidKT(builder).getStreamingData(ids)!!.toYoutubeData()
    }

    private fun video(id: Int) = Video(id, "rs01v00000$id", "title $id", "thumb", "rs01")

    /** Starts the services the app asked for, one instance of each, as Android does. */
    private fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val controller = services[intent.component!!.className]
            if (controller == null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<out Service>
                services[intent.component!!.className] = Robolectric.buildService(type, intent).create().startCommand(0, 1)
            } else {
                controller.withIntent(intent).startCommand(0, services.size + 1)
            }
        }
    }

    private fun await(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun awaitStatus(video: Video, status: DownloadStatus): V2DownloadedData {
        var data: V2DownloadedData? = null
        await("$status of video ${video.id}") {
            data = runBlocking { repository.getDownload(video) }
            data?.downloadStatus == status
        }
        return data!!
    }

    private fun savedFiles() = fileSystem.videoDir.listFiles()!!.map { it.length() }.sorted()

    @Test
    fun legacyDownloadIsSavedInTheCacheThenRemoved() {
        val video = video(1)
        assertTrue(runBlocking { repository.startDownload(video, youtubeData(video.ids), VideoQuality.medium, legacy = true) })
        runStartedServices()

        val saved = awaitStatus(video, DownloadStatus.DONE)
        assertTrue(saved.isLegacy)
        assertEquals(PlayerStateReady.MP4, saved.downloadData.type)
        // the 360p mp4 video and its audio
        assertEquals(19319L + 9300L, app.cacheDir.walk().filter { it.name.endsWith(".exo") }.sumOf { it.length() })

        runBlocking { repository.removeDownload(video) }
        runStartedServices()
        await("the cache to empty") { app.cacheDir.walk().none { it.name.endsWith(".exo") } }
        assertNull(runBlocking { repository.getDownload(video) })
    }

    @Test
    fun failedCkDownloadShowsFailedAndRetrySavesIt() {
        val video = video(2)
        val data = youtubeData(video.ids)
        // stream URLs that have expired: the host refuses their signature
        val expired = data.copy(mixed = data.mixed.map { it.copy(url = it.url + "0") }, adaptive = null)
        assertTrue(runBlocking { repository.startDownload(video, expired, VideoQuality.medium) })
        runStartedServices()
        val failed = awaitStatus(video, DownloadStatus.FAILED)
        assertFalse(failed.isLegacy)
        assertEquals(PlayerStateReady.MIXED, failed.downloadData.type)

        assertTrue(runBlocking { repository.retryDownload(failed, data, VideoQuality.medium) })
        runStartedServices()
        val saved = awaitStatus(video, DownloadStatus.DONE)
        assertEquals(1f, saved.progress)
        assertEquals(PlayerStateReady.MP4, saved.downloadData.type)
        assertEquals(19319L, File(Uri.parse(saved.downloadData.videoUri).path!!).length())
        assertEquals(listOf(9300L, 19319L), savedFiles())
    }

    @Test
    fun removeAndRemoveAllDeleteRowsAndFiles() {
        val (first, second) = video(4) to video(5)
        runBlocking {
            repository.startDownload(first, youtubeData(first.ids), VideoQuality.tiny)
            repository.startDownload(second, youtubeData(second.ids), VideoQuality.tiny)
        }
        runStartedServices()
        awaitStatus(first, DownloadStatus.DONE)
        awaitStatus(second, DownloadStatus.DONE)
        val caption = fileSystem.captionFile("4", "en").apply { writeText("WEBVTT\n") }
        runBlocking {
            database.getDownloadCaptionDao().insertDownloadCaptions(listOf(
                DownloadCaptionEntity(ids = "4", path = caption.path, uri = null, name = "English", languageCode = "en", kind = "captions")))
        }
        assertEquals(listOf(7297L, 7297L, 9300L, 9300L), savedFiles())

        runBlocking { repository.removeDownload(first) }
        assertNull(runBlocking { repository.getDownload(first) })
        assertEquals(DownloadStatus.DONE, runBlocking { repository.getDownload(second) }?.downloadStatus)
        assertEquals(listOf(7297L, 9300L), savedFiles())
        assertFalse(caption.exists())
        assertEquals(emptyList<Any>(), runBlocking { database.getDownloadCaptionDao().getAllDownloadCaptions() })

        runBlocking { repository.removeAllDownloads() }
        assertEquals("No data found!", (runBlocking { repository.getDownloadsFlow().last() } as DataState.Error).exception.message)
        assertEquals(emptyList<Long>(), savedFiles())
        assertEquals(emptyList<Any>(), runBlocking { ckManager.getDownloads(true) })
    }
}
