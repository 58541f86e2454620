package github.luthfipun.ytandroidktx

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.source.youtube.toYoutubeData
import com.google.gson.Gson
import github.luthfipun.ytandroidktx.core.YTAndroidApiClient
import github.luthfipun.ytandroidktx.core.YTAndroidApiClientService
import github.luthfipun.ytandroidktx.core.YTAndroidDecipher
import github.luthfipun.ytandroidktx.core.YTAndroidDecipherService
import github.luthfipun.ytandroidktx.core.YTAndroidLocalPlayer
import github.luthfipun.ytandroidktx.core.YTAndroidWebClient
import github.luthfipun.ytandroidktx.util.UserAgentUtil
import github.luthfipun.ytandroidktx.util.youtubeHost
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import videohost.StubVideoHost

@RunWith(RobolectricTestRunner::class)
class YTAndroidKTTest {

    private val host = StubVideoHost().start()
    private val client = OkHttpClient()
    private lateinit var youtube: YTAndroidKT

    /** Built as the Dagger component's position 11 builds it, with plain clients, against the stub host. */
    @Before
    fun setUp() {
        System.setProperty("ytandroidktx.host", host.origin)
        val context = ApplicationProvider.getApplicationContext<Context>()
        val builder = YTAndroidKT.Builder(context)
        builder.mDecipherURL = host.origin + "/"
        builder.defaultUserAgent = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.5993.65 Mobile Safari/537.36"
        builder.okHttpClient = client
        builder.okHttpClientApi = client
        val userAgentBuilder = UserAgentUtil.Builder(context)
        userAgentBuilder.userAgent = userAgentBuilder.getDefaultUserAgent()
        builder.userAgent = UserAgentUtil(userAgentBuilder).userAgent ?: builder.defaultUserAgent
        val webClientBuilder = YTAndroidWebClient.Builder(context, Gson())
        webClientBuilder.debug = builder.debug
        builder.webClient = YTAndroidWebClient(webClientBuilder)
        val decipherBuilder = YTAndroidDecipher.Builder()
        decipherBuilder.mDecipherURL = builder.mDecipherURL
        decipherBuilder.okHttpClient = builder.okHttpClient
        decipherBuilder.service = retrofit(decipherBuilder.mDecipherURL!!, decipherBuilder.okHttpClient!!)
            .create(YTAndroidDecipherService::class.java)
        builder.decipher = YTAndroidDecipher(decipherBuilder)
        val localPlayerBuilder = YTAndroidLocalPlayer.Builder(context)
        localPlayerBuilder.sharedPreferences = context.getSharedPreferences("YT_ANDROID_KT_LOCAL_PLAYER", 0)
        builder.localPlayer = YTAndroidLocalPlayer(localPlayerBuilder)
        val apiClientBuilder = YTAndroidApiClient.Builder()
        apiClientBuilder.okHttpClient = builder.okHttpClientApi
        apiClientBuilder.service = retrofit(youtubeHost() + "/youtubei/v1/", apiClientBuilder.okHttpClient!!)
            .create(YTAndroidApiClientService::class.java)
        builder.apiClient = YTAndroidApiClient(apiClientBuilder)
        youtube = YTAndroidKT(builder)
    }

    private fun retrofit(baseUrl: String, client: OkHttpClient) = Retrofit.Builder().baseUrl(baseUrl)
        .client(client).addConverterFactory(GsonConverterFactory.create(Gson())).build()

    @After
    fun tearDown() {
        host.stop()
        System.clearProperty("ytandroidktx.host")
    }

    private fun fetch(url: String) = client.newCall(Request.Builder().url(url).build()).execute()

    @Test
    fun aCatalogueVideoComesWithItsStreamsAndCaptions() {
        val data = youtube.getStreamingData("rs01v000001")!!.toYoutubeData()

        assertEquals("OK", data.status)
        assertEquals(listOf("en" to "English", "id" to "Indonesian"), data.captions.map { it.languageCode to it.name })
        assertTrue(fetch(data.captions.first().baseUrl).body!!.string().contains("Quick Breakfast Ideas"))
        assertEquals(listOf(VideoQuality.medium), data.mixed.map { it.quality })
        val adaptive = data.adaptive!!
        assertEquals(listOf(134 to 140, 160 to 140), adaptive.mp4.map { it.format.itag to it.audio?.itag })
        assertEquals(listOf(243 to 251, 278 to 251), adaptive.webm.map { it.format.itag to it.audio?.itag })
        assertEquals(200, fetch(data.mixed.first().url).code)
    }

    @Test
    fun aCipheredFormatComesBackWithAUrlTheMediaEndpointAccepts() {
        val format = youtube.getStreamingData("rs02v000007")!!.streamingData!!.adaptiveFormats!!
            .first { it.signatureCipher != null }

        val response = fetch(format.url!!)
        assertEquals(200, response.code)
        assertEquals(format.contentLength, response.body!!.bytes().size.toString())
    }

    @Test
    fun anUnknownVideoGivesTheHostsErrorAnswerAndNoHostGivesNothing() {
        val data = youtube.getStreamingData("rs09v999999")!!.toYoutubeData()
        assertEquals("ERROR", data.status)
        assertTrue(data.mixed.isEmpty() && data.captions.isEmpty())
        assertNull(data.adaptive)

        host.stop()
        assertNull(youtube.getStreamingData("rs01v000001"))
    }
}
