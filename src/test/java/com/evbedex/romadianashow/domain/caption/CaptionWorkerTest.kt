package com.evbedex.romadianashow.domain.caption

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.evbedex.romadianashow.domain.config.AppConfig
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeCaption
import com.evbedex.romadianashow.domain.internalFile.InternalFileSystem
import com.evbedex.romadianashow.source.caption.CaptionRepositoryImpl
import com.evbedex.romadianashow.source.caption.CaptionService
import com.evbedex.romadianashow.source.local.AppDatabase
import com.tickaroo.tikxml.TikXml
import com.tickaroo.tikxml.retrofit.TikXmlConverterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import videohost.StubVideoHost
import java.io.File
import java.util.UUID

/**
 * CaptionWorker run by WorkManager, built as the Dagger component's position 0 builds it (with the
 * caption service of positions 1-4) and found by its class name as HiltWorkerFactory finds it.
 */
@RunWith(RobolectricTestRunner::class)
class CaptionWorkerTest {

    private val host = StubVideoHost().start()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val database = Room.databaseBuilder(app, AppDatabase::class.java, "com.evbedex.romadianashow.db")
        .fallbackToDestructiveMigration().build()
    private val captionRepository = CaptionRepositoryImpl(Retrofit.Builder().baseUrl(AppConfig.apiUrl)
        .client(OkHttpClient()).addConverterFactory(TikXmlConverterFactory.create(TikXml.Builder().build()))
        .build().create(CaptionService::class.java))
    private val factory = object : CaptionWorker_AssistedFactory {
        override fun create(appContext: Context, workerParameters: WorkerParameters) = CaptionWorker(appContext,
            workerParameters, captionRepository, database.getDownloadCaptionDao(), InternalFileSystem(app))
    }
    private val workManager: WorkManager = run {
        // as on a device, where the main process is named after the package (WorkManager runs
        // work in that process only)
        app.applicationInfo.processName = app.packageName
        val configuration = Configuration.Builder().setWorkerFactory(object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                if (workerClassName == CaptionWorker::class.java.name) factory.create(appContext, workerParameters) else null
        }).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true))
        WorkManager.getInstance(app)
    }

    @After
    fun tearDown() {
        host.stop()
        database.close()
    }

    private fun run(id: Int, captions: List<YoutubeCaption>): WorkInfo.State {
        val request = OneTimeWorkRequestBuilder<CaptionWorker>().setInputData(CaptionWorker.inputData(id, captions)).build()
        workManager.enqueue(request)
        return awaitFinished(request.id)
    }

    private fun awaitFinished(id: UUID): WorkInfo.State {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = workManager.getWorkInfoById(id).get().state
            if (state.isFinished) return state
            Thread.sleep(50)
        }
        throw AssertionError("the caption work did not finish")
    }

    private fun track(ids: String, lang: String, name: String) =
        YoutubeCaption("${host.origin}/api/timedtext?v=$ids&lang=$lang", name, lang)

    @Test
    fun storesTheGivenTracksAsWebVttFiles() {
        val state = run(1, listOf(track("rs01v000001", "en", "English"), track("rs01v000001", "id", "Indonesian")))

        assertEquals(WorkInfo.State.SUCCEEDED, state)
        val rows = runBlocking { database.getDownloadCaptionDao().getDownloadCaptionsByIds("1") }
        assertEquals(listOf("en", "id"), rows.map { it.languageCode })
        assertEquals(listOf("English", "Indonesian"), rows.map { it.name })
        assertEquals("WEBVTT\n\n00:00:00.000 --> 00:00:01.000\nQuick Breakfast Ideas\n\n" +
            "00:00:01.000 --> 00:00:02.000\nKitchen Corner - 340563 views\n", File(rows[0].path!!).readText())
    }

    /** A video without captions: no track given fails, and so does a track the host does not have. */
    @Test
    fun failsWithoutCaptions() {
        assertEquals(WorkInfo.State.FAILED, run(3, emptyList()))
        assertEquals(WorkInfo.State.FAILED, run(3, listOf(track("rs01v000003", "en", "English"))))
        assertEquals(emptyList<Any>(), runBlocking { database.getDownloadCaptionDao().getAllDownloadCaptions() })
    }
}
