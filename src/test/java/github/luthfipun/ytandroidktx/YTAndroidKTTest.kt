/*
 * Runs YoutubeDataUseCase end to end against a local video host and checks the status, captions
 * and streams it gives for a video id. Some returned URLs are fetched with OkHttp to show the host
 * serves them. JUnit builds a new instance for each test, so each test starts its own host in the
 * field initializer, before the test body runs, and tearDown stops it. The use case and the raw
 * YTAndroidKT both come from the app component's providers.
 */
package github.luthfipun.ytandroidktx

import com.evbedex.romadianashow.appComponent
import com.evbedex.romadianashow.data
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.domain.usecase.YoutubeDataUseCase
import com.evbedex.romadianashow.repository.MainRepository
import com.evbedex.romadianashow.result
import com.evbedex.romadianashow.startVideoHost
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A video's streams through YoutubeDataUseCase on the component's MainRepository (its YTAndroidKT at position 11), against the stub host. */
@RunWith(RobolectricTestRunner::class)
class YTAndroidKTTest {

    private val host = startVideoHost()
    /**
     * The provided repository is cast with as, so the test fails with a ClassCastException if the
     * component binds any other type.
     */
    private val useCase = YoutubeDataUseCase(appComponent().mainRepositoryProvider.get() as MainRepository)

    @After
    fun tearDown() = host.stop()

    /**
     * Each fetch uses a new client, and execute blocks until the host answers.
     */
    private fun fetch(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()

    @Test
    fun aCatalogueVideoComesWithItsStreamsAndCaptions() {
        val data = useCase.getVideoData("rs01v000001").data()

        assertEquals("OK", data.status)
        // Captions keep the order the host lists them in. The first one, en, is fetched to check
        // that its text holds a known phrase.
        assertEquals(listOf("en" to "English", "id" to "Indonesian"), data.captions.map { it.languageCode to it.name })
        assertTrue(fetch(data.captions.first().baseUrl).body!!.string().contains("Quick Breakfast Ideas"))
        assertEquals(listOf(VideoQuality.medium), data.mixed.map { it.quality })
        val adaptive = data.adaptive!!
        // Each pair is a video itag and the itag of the audio the use case attached to it, in the
        // host's order. Every mp4 video is expected with 140 and every webm video with 251.
        assertEquals(listOf(134 to 140, 160 to 140), adaptive.mp4.map { it.format.itag to it.audio?.itag })
        assertEquals(listOf(247 to 251, 243 to 251, 278 to 251), adaptive.webm.map { it.format.itag to it.audio?.itag })
        assertEquals(200, fetch(data.mixed.first().url).code)
    }

    /** YoutubeData hides the cipher: the library's answer names a ciphered format, the use case gives its URL. */
    @Test
    fun aCipheredFormatComesBackWithAUrlTheMediaEndpointAccepts() {
        val youtube = appComponent().youtubeAndroidKTProvider.get() as YTAndroidKT
        // Reads the library's raw answer directly to find the itag of a format that arrives with a
        // signatureCipher.
        val ciphered = youtube.getStreamingData("rs02v000007")!!.streamingData!!.adaptiveFormats!!
            .first { it.signatureCipher != null }.itag
        val format = useCase.getVideoData("rs02v000007").data().adaptive!!.let { it.mp4 + it.webm }
            .flatMap { listOfNotNull(it.format, it.audio) }.first { it.itag == ciphered }

        val response = fetch(format.url)
        assertEquals(200, response.code)
        // Comparing the byte count with contentLength shows that the URL serves the whole stream,
        // not just a 200 answer.
        assertEquals(format.contentLength, response.body!!.bytes().size.toLong())
    }

    @Test
    fun anUnknownVideoGivesTheHostsErrorAnswerAndNoHostGivesAnError() {
        // An id the host does not know still gives data, with status ERROR, no mixed streams, no
        // captions and no adaptive set.
        val data = useCase.getVideoData("rs09v999999").data()
        assertEquals("ERROR", data.status)
        assertTrue(data.mixed.isEmpty() && data.captions.isEmpty())
        assertNull(data.adaptive)

        // With the host stopped, the next call gets no player data. That comes back as a
        // DataState.Error whose message names the id.
        host.stop()
        assertEquals("The video host gave no player data for rs01v000001",
            (useCase.getVideoData("rs01v000001").result() as DataState.Error).exception.message)
    }
}
