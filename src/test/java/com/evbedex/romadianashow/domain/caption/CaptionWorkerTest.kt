/*
 * Enqueues CaptionWorker with a video id and a list of caption tracks, lets WorkManager run it
 * under Robolectric, and checks the final work state and the rows and files DownloadCaptionDao
 * holds afterwards. The WorkManager instance is rebuilt from App's configuration before the
 * component hands it out. run then enqueues one request and polls until it finishes. Every track
 * URL points at StubVideoHost's timedtext endpoint, and the host is stopped after each test.
 */
package com.evbedex.romadianashow.domain.caption

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.evbedex.romadianashow.App
import com.evbedex.romadianashow.appComponent
import com.evbedex.romadianashow.domain.data.dao.DownloadCaptionDao
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeCaption
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import videohost.StubVideoHost
import java.io.File
import java.util.UUID

/**
 * CaptionWorker run by the component's WorkManager (position 38) as App configures it: App's
 * HiltWorkerFactory finds the component's factory (position 0) by the worker's class name.
 */
@RunWith(RobolectricTestRunner::class)
class CaptionWorkerTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host, which tearDown
     * stops.
     */
    private val host = StubVideoHost().start()
    private val captionDao = appComponent().downloadCaptionDao.get() as DownloadCaptionDao
    private val workManager: WorkManager = run {
        val app = ApplicationProvider.getApplicationContext<App>()
        // as on a device, where the main process is named after the package (WorkManager runs
        // work in that process only)
        app.applicationInfo.processName = app.packageName
        // WorkManager keeps its instance in static state that outlives an earlier test's App: it
        // gets the one App's configuration makes, as on the app's first use of WorkManager
        val configuration = app.workManagerConfiguration
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true))
        appComponent().workManagerProvider.get() as WorkManager
    }

    @After
    fun tearDown() = host.stop()

    private fun run(id: Int, captions: List<YoutubeCaption>): WorkInfo.State {
        val request = OneTimeWorkRequestBuilder<CaptionWorker>().setInputData(CaptionWorker.inputData(id, captions)).build()
        workManager.enqueue(request)
        return awaitFinished(request.id)
    }

    /**
     * Polls at most 200 times, 50 ms apart, for about ten seconds in all. Each round first drains
     * the main looper so callbacks posted there run, then blocks on the ListenableFuture for the
     * state; a state that never finishes ends in an AssertionError.
     */
    private fun awaitFinished(id: UUID): WorkInfo.State {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = workManager.getWorkInfoById(id).get().state
            if (state.isFinished) return state
            Thread.sleep(50)
        }
        throw AssertionError("the caption work did not finish")
    }

    /**
     * The video ids and language go into the URL's query; name and lang also fill the caption's
     * own fields.
     */
    private fun track(ids: String, lang: String, name: String) =
        YoutubeCaption("${host.origin}/api/timedtext?v=$ids&lang=$lang", name, lang)

    @Test
    fun storesTheGivenTracksAsWebVttFiles() {
        val state = run(1, listOf(track("rs01v000001", "en", "English"), track("rs01v000001", "id", "Indonesian")))

        assertEquals(WorkInfo.State.SUCCEEDED, state)
        // Rows are looked up by the id as a string, "1", the id given to run, and they come back
        // in the order the tracks were given.
        val rows = runBlocking { captionDao.getDownloadCaptionsByIds("1") }
        assertEquals(listOf("en", "id"), rows.map { it.languageCode })
        assertEquals(listOf("English", "Indonesian"), rows.map { it.name })
        assertEquals("WEBVTT\n\n00:00:00.000 --> 00:00:01.000\nQuick Breakfast Ideas\n\n" +
            "00:00:01.000 --> 00:00:02.000\nKitchen Corner - 340563 views\n", File(rows[0].path!!).readText())
    }

    /** A video without captions: no track given fails, and so does a track the host does not have. */
    @Test
    fun failsWithoutCaptions() {
        // Both runs use id 3, and getAllDownloadCaptions must then be empty for the whole table,
        // so neither failure stored a row.
        assertEquals(WorkInfo.State.FAILED, run(3, emptyList()))
        assertEquals(WorkInfo.State.FAILED, run(3, listOf(track("rs01v000003", "en", "English"))))
        assertEquals(emptyList<Any>(), runBlocking { captionDao.getAllDownloadCaptions() })
    }
}
