/*
 * Obtains each screen's ViewModel the way the app does, through ViewModelProvider on a newly
 * created HiltTestActivity whose intent extras carry the screen's arguments. It drives the models
 * against ApiStubServer and the video host. Answers arrive on other threads, so every check goes
 * through await, which runs StartedServices and the main looper between checks of its condition.
 * Servers and services are made per test and torn down afterwards. The player test first registers
 * pass-through decoders so ExoPlayer finds a codec for each track.
 */
package com.evbedex.romadianashow.presenter

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.evbedex.romadianashow.App
import com.evbedex.romadianashow.StartedServices
import com.evbedex.romadianashow.startVideoHost
import com.evbedex.romadianashow.validateNetwork
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.presenter.screen.channel.ChannelDetailViewModel
import com.evbedex.romadianashow.presenter.screen.detail.DetailViewModel
import com.evbedex.romadianashow.presenter.screen.explore.ExploreViewModel
import com.evbedex.romadianashow.presenter.screen.home.HomeViewModel
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.screen.offline.OfflineVideoViewModel
import com.evbedex.romadianashow.presenter.screen.player.PlayerViewModel
import com.evbedex.romadianashow.domain.common.VideoPlayerParam
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.extension.PlayerStateReady
import android.media.MediaFormat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.MimeTypes
import com.google.gson.Gson
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiStubServer
import java.time.Duration

/** An activity of the app's Hilt kind, so that ViewModelProvider reaches the component's view-model map. */
class HiltTestActivity : Hilt_MainActivity()

/**
 * The app started from the manifest's App; each view model obtained as the app obtains it
 * (ViewModelProvider on a Hilt activity, through the component's view-model map), against the
 * stub servers.
 */
@RunWith(RobolectricTestRunner::class)
class AppViewModelsTest {

    private val api = ApiStubServer().start().apply()
    private val host = startVideoHost()
    /**
     * validateNetwork runs right after the services start, before any view model asks for data.
     */
    private val services = StartedServices().also { validateNetwork() }

    @After
    fun tearDown() {
        services.destroy()
        api.stop()
        host.stop()
    }

    /**
     * Each call builds a new activity, so each view model lives in its own ViewModelStore. The
     * Bundle becomes the intent's extras, where the view model's SavedStateHandle finds id, ids,
     * title and the other keys.
     */
    private fun <T : ViewModel> viewModel(type: Class<T>, args: Bundle = Bundle()): T {
        val intent = Intent(ApplicationProvider.getApplicationContext(), HiltTestActivity::class.java).putExtras(args)
        val activity = Robolectric.buildActivity(HiltTestActivity::class.java, intent).create().get()
        return ViewModelProvider(activity)[type]
    }

    /**
     * Runs the main looper and the services the app started until the condition holds (the stub
     * servers answer on their own threads).
     */
    private fun await(condition: () -> Boolean) {
        // Up to 300 rounds of about 20 ms, roughly six seconds. The condition is checked once more
        // at the end, so a success in the last round still passes, and a failure reads timed out.
        repeat(300) {
            if (condition()) return
            services.run()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    @Test
    fun theAppStartsFromTheManifest() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is App)
        (app as App).workerFactory
    }

    @Test
    fun homeShowsItsSections() {
        val home = viewModel(HomeViewModel::class.java)
        await { !home.isLoading.value }
        // Five slider videos and ten in each list, the same counts the use cases return in
        // ApiUseCasesTest.
        assertEquals(5, home.sliderVideos.value.size)
        assertEquals(10, home.gridVideos.value.size)
        assertEquals(10, home.videos.value.size)
    }

    @Test
    fun exploreShowsTheChannelsAndAChannelItsPages() {
        val explore = viewModel(ExploreViewModel::class.java)
        await { explore.channels.value.isNotEmpty() }
        val channel = explore.channels.value.first()
        val detail = viewModel(ChannelDetailViewModel::class.java, Bundle().apply {
            putInt("id", channel.id); putString("ids", channel.ids); putString("title", channel.title); putString("thumb", channel.thumb)
        })
        await { detail.videosState.value.size == 4 }
        // The first page holds four entries; after paging, seven entries hold the four and two
        // videos of the two pages plus one entry whose ids are empty.
        detail.setPaginating(true)
        await { detail.videosState.value.size == 7 }
        assertEquals(6, detail.videosState.value.count { it.ids.isNotEmpty() })
    }

    @Test
    fun detailShowsSuggestionsAndTogglesTheFavourite() {
        val detail = viewModel(DetailViewModel::class.java, Bundle().apply {
            putInt("id", 7); putString("ids", "rs02v000007"); putString("title", "Mountain Pass at Dawn")
            putString("thumb", "thumb"); putString("channelId", "UC00002222"); putFloat("recentPercent", 0f)
        })
        await { detail.reels.value.isNotEmpty() }
        // Suggestions for video 7 never include video 7 itself.
        assertTrue(detail.reels.value.none { it.id == 7 })
        // The favourite is stored on another thread, so each toggle is followed by an await on
        // isFavoriteVideo.
        detail.setFavorite()
        await { detail.isFavoriteVideo.value }
        detail.deleteFavorite()
        await { !detail.isFavoriteVideo.value }
    }

    @Test
    fun mainSearchFindsAStubTitleAndASignedInUserWithoutAPurchaseIsNotSubscribed() {
        val main = viewModel(MainViewModel::class.java)
        main.search("guitar")
        await { main.searchResults.value.isNotEmpty() }
        assertEquals("Acoustic Guitar Lesson One", main.searchResults.value.single().title)

        val activity = Robolectric.buildActivity(HiltTestActivity::class.java).create().get()
        // isSubscribed = true is passed in, yet with no purchase the resulting appUser is still
        // unsubscribed.
        main.saveUserSignIn(AppUser(0, "ana@example.com", "Ana", "", "token", isSubscribed = true), activity)
        await { main.appUser.value != null }
        assertEquals("ana@example.com", main.appUser.value?.email)
        assertFalse(main.appUser.value!!.isSubscribed)
    }

    /** A decoder for the format's mime type that hands its input on as output: Robolectric has none. */
    private fun addDecoder(format: MediaFormat) {
        // The codec is named after the mime type, and its capabilities list only that format, with
        // no profile levels or colour formats.
        val name = "stub.decoder." + format.getString(MediaFormat.KEY_MIME)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setProfileLevels(arrayOf()).setColorFormats(intArrayOf()).build()).build())
        // The decoder copies each input buffer to its output unchanged; 100_000 is the size of
        // both the input and the output buffers.
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output -> output.put(input) })
    }

    @Test
    fun thePlayerReachesAReadyPlayerOnAStubStream() {
        // VP9 video at 1920x1080 and Opus audio at 48 kHz stereo, both WebM codecs, matching the
        // WEBM state checked below.
        addDecoder(MediaFormat.createVideoFormat(MimeTypes.VIDEO_VP9, 1920, 1080))
        addDecoder(MediaFormat.createAudioFormat(MimeTypes.AUDIO_OPUS, 48_000, 2))
        val video = Video(1, "rs01v000001", "Quick Breakfast Ideas", "thumb/rs01v000001.png", "UC00001111")
        val player = viewModel(PlayerViewModel::class.java, Bundle().apply {
            // The player's arguments arrive as one JSON string under params, written by Gson from
            // VideoPlayerParam.
            putString("params", Gson().toJson(VideoPlayerParam(video, false, emptyList())))
        })
        player.setPlayerListener()
        await { player.playbackState.value == Player.STATE_READY }
        assertEquals(PlayerStateReady.WEBM, player.playerStateReady.value)
        // The caption list starts with an entry whose language code is empty, followed by the
        // host's en and id tracks.
        assertEquals(listOf("", "en", "id"), player.youtubeCaptions.value.map { it.languageCode })
        // Both a video and an audio track must be selected, not only the player ready.
        assertTrue(player.player.currentTracks.isTypeSelected(C.TRACK_TYPE_VIDEO) && player.player.currentTracks.isTypeSelected(C.TRACK_TYPE_AUDIO))
    }

    @Test
    fun offlineListsADownloadedVideo() {
        val detail = viewModel(DetailViewModel::class.java, Bundle().apply {
            putInt("id", 3); putString("ids", "rs01v000003"); putString("title", "Five Minute Pasta Sauce")
            putString("thumb", "thumb"); putString("channelId", "UC00001111"); putFloat("recentPercent", 0f)
        })
        // requestDownload starts the download of video 3; once its status reaches DONE, a new
        // OfflineVideoViewModel lists exactly that video.
        detail.requestDownload()
        await { detail.downloadStatus.value == DownloadStatus.DONE }
        val offline = viewModel(OfflineVideoViewModel::class.java)
        await { offline.videos.value.isNotEmpty() }
        assertEquals(listOf(3), offline.videos.value.map { it.downloadData.video.id })
        assertEquals(DownloadStatus.DONE, offline.videos.value.single().downloadStatus)
    }
}
