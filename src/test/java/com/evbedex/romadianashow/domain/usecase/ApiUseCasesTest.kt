/*
 * Calls each API use case directly on the component's MainRepository against a fresh ApiStubServer
 * per test. It checks the counts and fields the server's catalogue gives back. data() takes a use
 * case's answer as its value, and result() keeps the DataState itself, which lets the last test
 * see DataState.Error.
 */
package com.evbedex.romadianashow.domain.usecase

import com.evbedex.romadianashow.appComponent
import com.evbedex.romadianashow.data
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.PlayerType
import com.evbedex.romadianashow.repository.MainRepository
import com.evbedex.romadianashow.result
import com.evbedex.romadianashow.source.local.LocalRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ApiStubServer

/**
 * The use cases against the stub API server, built as the component's view-model positions build
 * them, on the component's MainRepository (its HTTP stack: Cronet engine, bundled certificates, Gson).
 */
@RunWith(RobolectricTestRunner::class)
class ApiUseCasesTest {

    private val server = ApiStubServer().start().apply()
    private val repository = appComponent().mainRepositoryProvider.get() as MainRepository
    private val local = appComponent().localRepositoryProvider.get() as LocalRepository

    @After
    fun tearDown() = server.stop()

    @Test
    fun homeHasItsThreeSections() {
        val home = ApiHomeUseCase(repository)().data()
        assertEquals(5, home.banner.size)
        assertEquals(10, home.latest.size)
        assertEquals(10, home.most.size)
        // Thumbnails must begin with server.url, the address this test's server listens on.
        assertTrue(home.latest.first().thumb.startsWith(server.url))
    }

    @Test
    fun searchFindsATitleByAWordAndNothingForAWordNoTitleHolds() {
        assertEquals(listOf("Spicy Noodle Soup"), ApiSearchUseCase(repository)("noodle").data().map { it.title })
        assertTrue(ApiSearchUseCase(repository)("submarine").data().isEmpty())
    }

    @Test
    fun aChannelsSecondPageFollowsItsFirst() {
        // The channel is picked by its title, and its pages are then asked for by the numeric id,
        // while each video's channelId has to equal the channel's string ids.
        val channel = ApiChannelUseCase(repository)().data().first { it.title == "Road Trips" }
        val first = ApiChannelDetailUseCase(repository)(channel.id, 1).data()
        val second = ApiChannelDetailUseCase(repository)(channel.id, 2).data()
        assertEquals(4, first.size)
        assertEquals(2, second.size)
        // Four plus two videos with six distinct ids show that the second page repeats nothing
        // from the first.
        assertEquals(6, (first + second).map { it.id }.distinct().size)
        assertTrue((first + second).all { it.channelId == channel.ids })
    }

    @Test
    fun suggestionsComeFromTheSameChannel() {
        val suggestions = ApiSuggestionUseCase(repository)(7).data()
        assertEquals(5, suggestions.size)
        // Video 7 is left out of its own suggestions, and every suggestion shares its channel.
        assertTrue(suggestions.none { it.id == 7 } && suggestions.all { it.channelId == "UC00002222" })
    }

    @Test
    fun startStoresTheConfigAndTheAdUnits() = runBlocking {
        // The start call also stores the config and the ad units in LocalRepository, which the
        // next two asserts read back.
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
        // Channel 99 gets an error answer while the server runs; after stop, the failed connection
        // must also arrive as DataState.Error and not escape as an exception.
        assertTrue(ApiChannelDetailUseCase(repository)(99, 1).result() is DataState.Error)
        server.stop()
        assertTrue(ApiHomeUseCase(repository)().result() is DataState.Error)
    }
}
