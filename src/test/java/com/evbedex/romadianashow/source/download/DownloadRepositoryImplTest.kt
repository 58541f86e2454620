/*
 * Starts downloads through the app's DownloadRepository against the stub video host, then runs the
 * services the app started through StartedServices.run. It polls the repository's stored download
 * until it reaches the expected status. Stream data comes from YoutubeDataUseCase, as the app gets
 * it. The results are checked by the byte lengths of the saved files in the cache or the video
 * directory. The removal tests check that rows, files, caption rows and the CK downloader's
 * records all go.
 */
package com.evbedex.romadianashow.source.download

import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.evbedex.romadianashow.App
import com.evbedex.romadianashow.StartedServices
import com.evbedex.romadianashow.appComponent
import com.evbedex.romadianashow.data
import com.evbedex.romadianashow.domain.data.dao.DownloadCaptionDao
import com.evbedex.romadianashow.domain.data.entity.database.DownloadCaptionEntity
import com.evbedex.romadianashow.domain.data.entity.download.V2DownloadedData
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.extension.PlayerStateReady
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.domain.usecase.YoutubeDataUseCase
import com.evbedex.romadianashow.repository.MainRepository
import com.evbedex.romadianashow.startVideoHost
import com.evbedex.romadianashow.validateNetwork
import github.luthfipun.ck_downloader_core.core.CkDownloadManager
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Both download paths against the stub video host, through the component's DownloadRepository
 * (position 29), with the services started as Android starts them and injected through their Hilt
 * bases by the component's ServiceCImpl. ExoPlayer keeps DownloadService's manager helper in
 * static state, bound to the first DownloadManager it meets, so only one test per JVM may start
 * ServiceDownload (the legacy one here).
 */
@RunWith(RobolectricTestRunner::class)
class DownloadRepositoryImplTest {

    /**
     * Fields initialise in order, so the host is up before the application is fetched and the
     * network validated.
     */
    private val host = startVideoHost()
    private val app = ApplicationProvider.getApplicationContext<App>().also { validateNetwork() }
    private val component = appComponent()
    private val repository = component.downloadRepositoryProvider.get() as DownloadRepository
    private val fileSystem = component.internalFileSystem.get()
    private val captionDao = component.downloadCaptionDao.get() as DownloadCaptionDao
    private val services = StartedServices()

    @After
    fun tearDown() {
        services.destroy()
        host.stop()
    }

    /** The streams of a catalogue video, as the app's YoutubeDataUseCase finds them on the stub host. */
    private fun youtubeData(ids: String) =
        YoutubeDataUseCase(component.mainRepositoryProvider.get() as MainRepository).getVideoData(ids).data()

    /**
     * The id fills the last digit of ids: video(4) has ids "rs01v000004"; ids stay this length
     * only for single-digit ids.
     */
    private fun video(id: Int) = Video(id, "rs01v00000$id", "title $id", "thumb", "rs01")

    /**
     * Up to 300 rounds of idling the main looper, checking, then sleeping 50 ms: about fifteen
     * seconds before failing.
     */
    private fun await(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Re-reads the stored download each round and returns the last read; the non-null assertion
     * holds because await returns only once that read's status equals status, which a null read
     * cannot.
     */
    private fun awaitStatus(video: Video, status: DownloadStatus): V2DownloadedData {
        var data: V2DownloadedData? = null
        await("$status of video ${video.id}") {
            data = runBlocking { repository.getDownload(video) }
            data?.downloadStatus == status
        }
        return data!!
    }

    /**
     * Sorted lengths make the check independent of listing order; listFiles is null, and the
     * assertion throws, if the directory is missing.
     */
    private fun savedFiles() = fileSystem.videoDir.listFiles()!!.map { it.length() }.sorted()

    @Test
    fun legacyDownloadIsSavedInTheCacheThenRemoved() {
        val video = video(1)
        // legacy = true takes the ExoPlayer cache path, which stores .exo files under the cache
        // directory.
        assertTrue(runBlocking { repository.startDownload(video, youtubeData(video.ids), VideoQuality.medium, legacy = true) })
        services.run()

        val saved = awaitStatus(video, DownloadStatus.DONE)
        assertTrue(saved.isLegacy)
        assertEquals(PlayerStateReady.MP4, saved.downloadData.type)
        // the 360p mp4 video and its audio
        assertEquals(19319L + 9300L, app.cacheDir.walk().filter { it.name.endsWith(".exo") }.sumOf { it.length() })

        // Removal also passes through the services, so they are run again and the test waits for
        // the cache to empty.
        runBlocking { repository.removeDownload(video) }
        services.run()
        await("the cache to empty") { app.cacheDir.walk().none { it.name.endsWith(".exo") } }
        assertNull(runBlocking { repository.getDownload(video) })
    }

    @Test
    fun failedCkDownloadShowsFailedAndRetrySavesIt() {
        val video = video(2)
        val data = youtubeData(video.ids)
        // stream URLs that have expired: the host refuses their signature
        val expired = data.copy(mixed = data.mixed.map { it.copy(url = it.url + "0") }, adaptive = null)
        // With adaptive set to null only the mixed streams remain, so the failed download's type
        // is MIXED.
        assertTrue(runBlocking { repository.startDownload(video, expired, VideoQuality.medium) })
        services.run()
        val failed = awaitStatus(video, DownloadStatus.FAILED)
        assertFalse(failed.isLegacy)
        assertEquals(PlayerStateReady.MIXED, failed.downloadData.type)

        // The retry gets the unaltered data, whose signatures the host accepts.
        assertTrue(runBlocking { repository.retryDownload(failed, data, VideoQuality.medium) })
        services.run()
        val saved = awaitStatus(video, DownloadStatus.DONE)
        assertEquals(1f, saved.progress)
        assertEquals(PlayerStateReady.MP4, saved.downloadData.type)
        assertEquals(19319L, File(Uri.parse(saved.downloadData.videoUri).path!!).length())
        // The retried download leaves two files: the 19319-byte video and one of 9300 bytes, the
        // same size as the legacy test's audio.
        assertEquals(listOf(9300L, 19319L), savedFiles())
    }

    @Test
    fun removeAndRemoveAllDeleteRowsAndFiles() {
        val (first, second) = video(4) to video(5)
        runBlocking {
            // Both use the tiny quality, so each video saves the same pair of file sizes.
            repository.startDownload(first, youtubeData(first.ids), VideoQuality.tiny)
            repository.startDownload(second, youtubeData(second.ids), VideoQuality.tiny)
        }
        services.run()
        awaitStatus(first, DownloadStatus.DONE)
        awaitStatus(second, DownloadStatus.DONE)
        // A caption file and its row are made by hand for video 4, so that removing the download
        // can be checked to delete them too.
        val caption = fileSystem.captionFile("4", "en").apply { writeText("WEBVTT\n") }
        runBlocking {
            captionDao.insertDownloadCaptions(listOf(
                DownloadCaptionEntity(ids = "4", path = caption.path, uri = null, name = "English", languageCode = "en", kind = "captions")))
        }
        // Two videos, each saving one 7297-byte and one 9300-byte file.
        assertEquals(listOf(7297L, 7297L, 9300L, 9300L), savedFiles())

        // Removing the first leaves the second's row and files, but takes the first's caption file
        // and caption row with it.
        runBlocking { repository.removeDownload(first) }
        assertNull(runBlocking { repository.getDownload(first) })
        assertEquals(DownloadStatus.DONE, runBlocking { repository.getDownload(second) }?.downloadStatus)
        assertEquals(listOf(7297L, 9300L), savedFiles())
        assertFalse(caption.exists())
        assertEquals(emptyList<Any>(), runBlocking { captionDao.getAllDownloadCaptions() })

        runBlocking { repository.removeAllDownloads() }
        // With no downloads left, the flow's last value is an Error whose message reads "No data
        // found!".
        assertEquals("No data found!", (runBlocking { repository.getDownloadsFlow().last() } as DataState.Error).exception.message)
        assertEquals(emptyList<Long>(), savedFiles())
        assertEquals(emptyList<Any>(), runBlocking { (component.ckDownloadManagerProvider.get() as CkDownloadManager).getDownloads(true) })
    }
}
