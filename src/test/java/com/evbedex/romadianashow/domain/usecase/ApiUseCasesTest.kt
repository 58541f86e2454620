package com.evbedex.romadianashow.domain.usecase

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.config.AppConfig
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.PlayerType
import com.evbedex.romadianashow.domain.util.readRawString
import com.evbedex.romadianashow.repository.MainRepositoryImpl
import com.evbedex.romadianashow.source.local.AppDatabase
import com.evbedex.romadianashow.source.local.LocalRepositoryImpl
import com.evbedex.romadianashow.source.remote.RemoteRepositoryImpl
import com.evbedex.romadianashow.source.service.ApiService
import com.evbedex.romadianashow.source.service.MemberApiService
import com.evbedex.romadianashow.source.youtube.YoutubeRepository
import com.google.net.cronet.okhttptransport.CronetInterceptor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.decodeCertificatePem
import org.chromium.net.CronetEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.ApiStubServer
import java.util.concurrent.TimeUnit

/**
 * The use cases against the stub API server, over the HTTP stack as the Dagger component's
 * positions 12-16 and 22-27 build it (Cronet engine, bundled certificates, Gson).
 */
@RunWith(RobolectricTestRunner::class)
class ApiUseCasesTest {

    private val server = ApiStubServer().start().apply()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val database = Room.databaseBuilder(context, AppDatabase::class.java, "com.evbedex.romadianashow.db")
        .fallbackToDestructiveMigration().build()
    private val local = LocalRepositoryImpl(database)
    private val repository = run {
        val engine = CronetEngine.Builder(context).enableQuic(true).enableBrotli(true).enableHttp2(true).build()
        fun client(rawId: Int): OkHttpClient {
            val certificates = HandshakeCertificates.Builder()
                .addTrustedCertificate(readRawString(context, rawId).decodeCertificatePem())
                .addPlatformTrustedCertificates().build()
            return OkHttpClient.Builder().sslSocketFactory(certificates.sslSocketFactory(), certificates.trustManager)
                .connectTimeout(1, TimeUnit.MINUTES).writeTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES)
                .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
                .addInterceptor(CronetInterceptor.newBuilder(engine).build()).build()
        }
        fun retrofit(url: String, rawId: Int) = Retrofit.Builder().baseUrl(url).client(client(rawId))
            .addConverterFactory(GsonConverterFactory.create()).build()
        val remote = RemoteRepositoryImpl(
            retrofit(AppConfig.apiUrl, R.raw.video_api_cert).create(ApiService::class.java),
            retrofit(AppConfig.memberUrl, R.raw.member_api_cert).create(MemberApiService::class.java))
        MainRepositoryImpl(object : YoutubeRepository {
            override fun getVideoData(videoId: String) = throw UnsupportedOperationException()
        }, remote, local)
    }

    @After
    fun tearDown() {
        database.close()
        server.stop()
    }

    private fun <T> Flow<DataState<T>>.result(): DataState<T> = runBlocking {
        val states = toList()
        assertEquals(DataState.Loading, states.first())
        states.last()
    }

    private fun <T> Flow<DataState<T>>.data(): T = (result() as DataState.Success).data

    @Test
    fun homeHasItsThreeSections() {
        val home = ApiHomeUseCase(repository)().data()
        assertEquals(5, home.banner.size)
        assertEquals(10, home.latest.size)
        assertEquals(10, home.most.size)
        assertTrue(home.latest.first().thumb.startsWith(server.url))
    }

    @Test
    fun searchFindsATitleByAWordAndNothingForAWordNoTitleHolds() {
        assertEquals(listOf("Spicy Noodle Soup"), ApiSearchUseCase(repository)("noodle").data().map { it.title })
        assertTrue(ApiSearchUseCase(repository)("submarine").data().isEmpty())
    }

    @Test
    fun aChannelsSecondPageFollowsItsFirst() {
        val channel = ApiChannelUseCase(repository)().data().first { it.title == "Road Trips" }
        val first = ApiChannelDetailUseCase(repository)(channel.id, 1).data()
        val second = ApiChannelDetailUseCase(repository)(channel.id, 2).data()
        assertEquals(4, first.size)
        assertEquals(2, second.size)
        assertEquals(6, (first + second).map { it.id }.distinct().size)
        assertTrue((first + second).all { it.channelId == channel.ids })
    }

    @Test
    fun suggestionsComeFromTheSameChannel() {
        val suggestions = ApiSuggestionUseCase(repository)(7).data()
        assertEquals(5, suggestions.size)
        assertTrue(suggestions.none { it.id == 7 } && suggestions.all { it.channelId == "UC00002222" })
    }

    @Test
    fun startStoresTheConfigAndTheAdUnits() = runBlocking {
        assertEquals(PlayerType.exo, ApiStartUseCase(repository)().data().playerType)
        assertEquals(PlayerType.exo, local.getApp()?.playerType)
        assertEquals("stub-native", local.getAdmob()?.nativeAd)
    }

    @Test
    fun theMemberApiKeepsAUserUnsubscribed() = runBlocking {
        val user = repository.saveUser(AppUser(0, "ana@example.com", "Ana", "", "token"))
        assertEquals("ana@example.com", user.email)
        assertEquals(false, user.isSubscribed)
    }

    @Test
    fun aServerErrorArrivesAsError() {
        assertTrue(ApiChannelDetailUseCase(repository)(99, 1).result() is DataState.Error)
        server.stop()
        assertTrue(ApiHomeUseCase(repository)().result() is DataState.Error)
    }
}
