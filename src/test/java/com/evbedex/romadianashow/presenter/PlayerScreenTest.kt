/*
 * Drives the video player end to end under Robolectric. Each test goes through app(), which
 * captures the activity. It then reaches a video's detail and player by invoking click actions on
 * semantics nodes, and checks both the on-screen labels and the ExoPlayer found in the activity's
 * view tree. The pass-through decoders registered in init let the stub streams play at all. The
 * API stub, video host and StartedServices belong to the test instance. tearDown releases them and
 * resets the billing purchases and system properties that signInSubscriber sets. await and settle
 * advance the main looper and the compose clock in short steps, so each step waits for the state
 * it needs before acting.
 */
package com.evbedex.romadianashow.presenter

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performSemanticsAction
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.evbedex.romadianashow.StartedServices
import com.evbedex.romadianashow.appComponent
import com.evbedex.romadianashow.awaitText
import com.evbedex.romadianashow.launchApp
import com.evbedex.romadianashow.scrollTo
import com.evbedex.romadianashow.source.local.LocalRepository
import com.evbedex.romadianashow.startVideoHost
import com.evbedex.romadianashow.validateNetwork
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.util.MimeTypes
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import stubs.server.ApiStubServer
import videohost.StubVideoHost
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The player as a user reaches it (home, a video, its detail, play) against the stub servers, each
 * control used through MainActivity's UI.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val api = ApiStubServer().start().apply()
    /**
     * A var because aVideoTheHostDoesNotHaveShowsThePlayersErrorState swaps in a host serving an
     * altered catalogue; tearDown stops whichever host is current.
     */
    private var host = startVideoHost()
    /**
     * Holds the services the app starts; await(runServices = true) runs them for the offline
     * download test and tearDown destroys them.
     */
    private val services = StartedServices()
    /**
     * Set by app() before the test body runs; helpers that read it outside app() would throw for
     * an uninitialised lateinit.
     */
    private lateinit var activity: Activity

    init {
        // Robolectric has no decoders: ones that hand their input on stand in for the streams'.
        addDecoder(MediaFormat.createVideoFormat(MimeTypes.VIDEO_VP9, 1920, 1080))
        // One decoder per mime type, registered when the instance is built, before any test
        // creates a player.
        addDecoder(MediaFormat.createAudioFormat(MimeTypes.AUDIO_OPUS, 48_000, 2))
        addDecoder(MediaFormat.createVideoFormat(MimeTypes.VIDEO_H264, 1920, 1080))
        addDecoder(MediaFormat.createAudioFormat(MimeTypes.AUDIO_AAC, 44_100, 2))
    }

    @After
    fun tearDown() {
        services.destroy()
        api.stop()
        host.stop()
        // The purchase list and the sign-in properties are JVM-wide, so they are reset here;
        // otherwise a subscriber signed in by one test would still be subscribed in the next.
        BillingClient.purchasesForTest = emptyList()
        listOf("stub.signin.email", "stub.signin.name").forEach { System.clearProperty(it) }
    }

    @Test
    fun aVideoPlaysFromItsDetailAndTheHistoryKeepsIt() = app {
        openPlayer(BREAD)
        assertEquals(BREAD_IDS, playingIds())
        back()
        compose.awaitText("Add to favourites")
        // The second back leaves the detail for home, and settle lets the screen change finish
        // before the Profile tab is tapped.
        back()
        settle()
        navigate("Profile")
        // History lies below the profile's first screen, so it is scrolled into view before the
        // click.
        compose.scrollTo("History")
        click("History")
        settle()
        compose.awaitText(BREAD)
    }

    @Test
    fun playAndPause() = app {
        openPlayer(BREAD)
        clickDescription("Pause")
        awaitDescription("Play")
        // Checking the player itself, not only the icon, confirms that the pause reached
        // ExoPlayer.
        assertFalse(player().isPlaying)
        clickDescription("Play")
        awaitDescription("Pause")
    }

    @Test
    fun seekForwardAndBack() = app {
        openPlayer(BREAD)
        // the stub's clips last two seconds: ten on is the end (where the related list opens),
        // ten back the start
        clickDescription("Seek forward")
        await { player().playbackState == Player.STATE_ENDED }
        compose.awaitText("Related videos")
        // This back closes only the related list; the player stays open for the seek back.
        back()
        awaitGone("Related videos")
        clickDescription("Seek back")
        // A position under 1000 ms is within the first second, which the time label shows as 0:00.
        await { player().playbackState == Player.STATE_READY && player().currentPosition < 1000 }
        compose.awaitText("0:00")
    }

    @Test
    fun scrubbingTheSliderSeeks() = app {
        openPlayer(BREAD)
        // Pausing first keeps playback from running on through the two-second clip before the
        // label is read.
        clickDescription("Pause")
        // The slider is found as the only node offering SetProgress; the lambda invokes that
        // action with 1500f, and the label is then expected to read 0:01.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1500f) }
        compose.awaitText("0:01")
    }

    @Test
    fun lockHidesTheControlsUntilUnlocked() = app {
        openPlayer(BREAD)
        clickDescription("Pause")
        clickDescription("Lock")
        awaitDescription("Unlock")
        // While locked, no Seek back node exists at all, so the check is that the fetch comes back
        // empty.
        assertTrue(compose.onAllNodesWithContentDescription("Seek back").fetchSemanticsNodes().isEmpty())
        clickDescription("Unlock")
        awaitDescription("Seek back")
        assertTrue(compose.onAllNodesWithContentDescription("Unlock").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aCaptionLanguageIsChosenAndKept() = app {
        openPlayer(BREAD)
        clickDescription("Pause")
        clickDescription("Captions")
        // Indonesian showing means the caption list is open; English is then picked from it.
        compose.awaitText("Indonesian")
        click("English")
        await { captionLanguage() == "en" }
        back()
        awaitGone("Indonesian")
        // This second back leaves the player for the detail, so the caption choice must survive
        // the player closing.
        back()
        compose.awaitText("Add to favourites")
        // the next time the player opens, the language chosen is selected again
        play()
        await { captionLanguage() == "en" }
    }

    @Test
    fun aQualityOfTheStreamIsChosen() = app {
        openPlayer(BREAD)
        // The quality chip reads the current quality, 480p, and tapping it opens the list whose HD
        // entry shows it is open.
        click("480p")
        compose.awaitText("HD")
        click("144p")
        // The player's video format reaching height 144 shows that the track actually switched.
        await { player().videoFormat?.height == 144 }
    }

    @Test
    fun anUnsubscribedUsersQualityAbove480pGivesTheSubscribePrompt() = app {
        openPlayer(BREAD)
        click("480p")
        compose.awaitText("HD")
        click("HD")
        compose.awaitText("Go Premium")
        // The format stays at height 360, so choosing HD changed no track for a user without the
        // subscription.
        assertEquals(360, player().videoFormat?.height)
    }

    @Test
    fun aRelatedVideoOpensAndPlays() = app {
        openPlayer(BREAD)
        click("Related")
        compose.awaitText("Related videos")
        click(NOODLE)
        // Waits for both the stream id and isPlaying, since the id can change before playback
        // starts.
        await { playingIds() == NOODLE_IDS && player().isPlaying }
    }

    @Test
    fun withPlayNextTheNextVideoPlaysAtTheEnd() = app {
        // Play next is stored through the same component the app uses, before the detail opens, so
        // the player finds it already set.
        runBlocking { (appComponent().localRepositoryProvider.get() as LocalRepository).insertPlayNext(true) }
        openPlayer(BREAD)
        // the suggestions are the queue, and the detail's video is not in it: the first comes next
        await { playingIds() == NOODLE_IDS && player().isPlaying }
    }

    @Test
    fun pictureInPictureForASubscriber() = app {
        // The shadow package manager is told the device supports picture-in-picture, so the app
        // offers the mode at all.
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        signInSubscriber()
        openPlayer(BREAD)
        clickDescription("Picture-in-picture")
        await { activity.isInPictureInPictureMode }
    }

    @Test
    fun pictureInPictureForAnUnsubscribedUserGivesTheSubscribePrompt() = app {
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        openPlayer(BREAD)
        clickDescription("Picture-in-picture")
        compose.awaitText("Go Premium")
        assertFalse(activity.isInPictureInPictureMode)
    }

    @Test
    fun backClosesTheOpenDrawerFirstThenLeavesWithTheBarsAndOrientationRestored() = app {
        openPlayer(BREAD)
        // barsVisible is null when the decor view has no insets, so the result is compared with
        // false rather than passed to assertFalse.
        assertEquals(false, barsVisible())
        clickDescription("Pause")
        click("480p")
        compose.awaitText("144p")
        // The first back only closes the quality drawer: the orientation stays landscape and the
        // detail is not shown.
        back()
        awaitGone("144p")
        settle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertTrue(compose.onAllNodesWithText("Add to favourites").fetchSemanticsNodes().isEmpty())
        // The second back leaves the player, which restores the sensor orientation and the status
        // bars.
        back()
        compose.awaitText("Add to favourites")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.requestedOrientation)
        assertEquals(true, barsVisible())
    }

    @Test
    fun aSubscriberPlaysAFinishedDownloadOffline() = app {
        validateNetwork()
        signInSubscriber()
        openDetail(BREAD)
        // Several nodes read Download, and tapPlay takes the first clickable one as the thumbnail
        // chip; this tap takes the last.
        tap(compose.onAllNodesWithText("Download").onLast())
        // Each round also runs the started services, so the download progresses while the test
        // waits for two Downloaded labels.
        await(runServices = true) { compose.onAllNodesWithText("Downloaded").fetchSemanticsNodes().size == 2 }
        play()
        // A stream uri that does not start with http means the player reads the local copy.
        assertFalse(player().currentMediaItem?.localConfiguration?.uri.toString().startsWith("http"))
    }

    @Test
    fun aVideoTheHostDoesNotHaveShowsThePlayersErrorState() {
        // The host is replaced before app() launches anything, so the app's first requests already
        // reach the altered catalogue.
        host.stop()
        host = StubVideoHost(catalogueWithout(BREAD_IDS)).start()
        // Both properties point at the new host's origin, since it does not share the replaced
        // host's origin.
        System.setProperty("ytandroidktx.host", host.origin)
        System.setProperty("romadianashow.decipher", host.origin + "/")
        app {
            openDetail(BREAD)
            // tapPlay rather than play, because play waits for a Pause control that never appears
            // here.
            tapPlay()
            // the host answers "Video unavailable": the player closes back to the detail
            await { activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR }
            compose.awaitText("Add to favourites")
            // No player controls remain once the player has closed on the error.
            assertTrue(compose.onAllNodesWithContentDescription("Seek back").fetchSemanticsNodes().isEmpty())
        }
    }

    /** The app as the launcher starts it, with its activity at hand. */
    private fun app(test: () -> Unit) = launchApp().use { scenario ->
        scenario.onActivity { activity = it }
        // The body runs while the scenario is open; use closes it when the body returns or throws.
        test()
    }

    private fun openPlayer(title: String) {
        openDetail(title)
        play()
    }

    private fun openDetail(title: String) {
        compose.awaitText(title)
        navigate(title)
        compose.awaitText("Add to favourites")
    }

    private fun play() {
        tapPlay()
        // The player counts as started once a Pause control exists.
        awaitDescription("Pause")
    }

    /** Taps the detail's thumbnail chip once it is enabled (the suggestions have loaded). */
    private fun tapPlay() {
        val chip = compose.onAllNodes(hasClickAction() and (hasText("Download") or hasText("Downloaded"))).onFirst()
        // Polls until the chip no longer carries the Disabled property, which it has until the
        // suggestions load.
        await { chip.fetchSemanticsNode().config.getOrNull(SemanticsProperties.Disabled) == null }
        // settle lets any recomposition from enabling finish before the chip's click action is
        // invoked.
        settle()
        tap(chip)
    }

    /** Signs in through the profile's One Tap with an account whose Play purchases hold the subscription. */
    private fun signInSubscriber() {
        System.setProperty("stub.signin.email", "ana@example.com")
        System.setProperty("stub.signin.name", "Ana")
        // A purchase state of 1 is Play Billing's purchased state, so the app sees an active
        // subscription.
        BillingClient.purchasesForTest = listOf(Purchase("""{"purchaseToken":"token","purchaseState":1}""", ""))
        compose.awaitText("Profile")
        navigate("Profile")
        click("Sign in")
        // the account chooser answers with the account picked
        await { shadowOf(activity).lastIntentSenderRequest != null }
        (activity as androidx.activity.ComponentActivity).activityResultRegistry
            .dispatchResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, Intent())
        // Waits for the profile to show the subscription, then returns home, where openDetail
        // expects the catalogue titles.
        compose.awaitText("Subscribed")
        navigate("Home")
    }

    /**
     * Requiring a click action skips plain labels that carry the same text as the control.
     */
    private fun click(text: String) = tap(compose.onAllNodes(hasText(text) and hasClickAction()).onFirst())

    /**
     * A tap is the node's click action: under Robolectric, injected touches did not reach the
     * profile's items, nor the screens' items after a change of tab (the bars still got theirs).
     */
    private fun tap(node: SemanticsNodeInteraction) = node.performSemanticsAction(SemanticsActions.OnClick)

    /** A tap that changes the screen, then the screen change's animation. */
    private fun navigate(text: String) {
        click(text)
        settle()
    }

    /**
     * Fifty rounds of 20 ms of looper time, each followed by 20 ms of real sleep: about one second
     * of each, so background threads also get time.
     */
    private fun settle() = repeat(50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }

    private fun clickDescription(description: String) =
        tap(compose.onAllNodes(hasContentDescription(description) and hasClickAction()).onFirst())

    /**
     * Goes through the dispatcher, so the app's registered back callbacks (such as the player's
     * drawer) handle it in their usual order.
     */
    private fun back() = (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()

    /** The player of the screen's player view. */
    private fun player(): ExoPlayer = generateSequence(listOf<View>(activity.window.decorView)) { views ->
        views.flatMap { view -> (view as? ViewGroup)?.let { group -> (0 until group.childCount).map(group::getChildAt) } ?: emptyList() }
            .ifEmpty { null }
    }.flatten().filterIsInstance<StyledPlayerView>().first().player as ExoPlayer

    /** The host id of the video playing (its stream's id parameter). */
    private fun playingIds() = player().currentMediaItem?.localConfiguration?.uri?.getQueryParameter("id")

    /**
     * Null when no text track is selected; otherwise it is the language of the first format in the
     * selected group.
     */
    private fun captionLanguage() = player().currentTracks.groups
        .firstOrNull { it.type == C.TRACK_TYPE_TEXT && it.isSelected }?.getTrackFormat(0)?.language

    /**
     * Null when the decor view has no root insets yet.
     */
    private fun barsVisible() = ViewCompat.getRootWindowInsets(activity.window.decorView)?.isVisible(WindowInsetsCompat.Type.statusBars())

    /** Runs the main looper (and, for a download, the services the app started) until the condition holds. */
    private fun await(runServices: Boolean = false, condition: () -> Boolean) {
        // Up to 500 rounds of about 20 ms looper time and 20 ms sleep each, plus the compose
        // syncs, before giving up.
        repeat(500) {
            // The condition is checked first, so one that already holds returns without advancing
            // anything.
            if (condition()) return
            if (runServices) services.run()
            // the compose clock moves with the test's syncs, not with the looper's alone
            compose.waitForIdle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // The failure reports the orientation and every label on screen, to show where the flow
        // stopped.
        throw AssertionError("timed out; orientation ${activity.requestedOrientation}; on screen: ${shown()}")
    }

    private fun awaitDescription(description: String) =
        await { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }

    private fun awaitGone(text: String) = await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** The texts and content descriptions on screen. */
    private fun shown(): List<String> = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap(::labels)

    /**
     * Walks the unmerged tree depth first, giving each node's texts, then its content
     * descriptions, then its children's labels.
     */
    private fun labels(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()) + node.children.flatMap(::labels)

    /** A copy of the stub data whose catalogue lacks the video with the host id ids. */
    private fun catalogueWithout(ids: String): File {
        val source = StubVideoHost.findDataDir()
        val dir = Files.createTempDirectory("stub-data").toFile()
        // The media is copied unchanged; only the catalogue entry is altered.
        source.resolve("media").copyRecursively(dir.resolve("media"))
        // Matches the exact text `"ids": "<ids>"`, with one space after the colon; if the
        // catalogue spells it otherwise, nothing is replaced and the video stays available.
        dir.resolve("catalogue.json").writeText(
            source.resolve("catalogue.json").readText().replace("\"ids\": \"$ids\"", "\"ids\": \"gone-$ids\"")
        )
        return dir
    }

    /** A decoder for the format's mime type that hands its input on as output. */
    private fun addDecoder(format: MediaFormat) {
        // The name is built from the mime type, so each of the four formats in init gets its own
        // decoder.
        val name = "stub.decoder." + format.getString(MediaFormat.KEY_MIME)
        // The capabilities list the single format, with empty profile levels and colour formats.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setProfileLevels(arrayOf()).setColorFormats(intArrayOf()).build()).build())
        // Input and output buffers of 100_000 bytes each; the codec copies each input buffer
        // straight into its output.
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output -> output.put(input) })
    }

    /**
     * The titles must match the stub catalogue's texts, and the ids are compared with the stream
     * uri's id parameter.
     */
    private companion object {
        const val BREAD = "Homemade Bread Basics"
        const val BREAD_IDS = "rs01v000002"
        const val NOODLE = "Spicy Noodle Soup"
        const val NOODLE_IDS = "rs01v000004"
    }
}
