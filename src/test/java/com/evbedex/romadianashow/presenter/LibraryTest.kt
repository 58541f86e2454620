/*
 * Tests the app's library features under Robolectric: favourites, history, offline videos, profile
 * items, theme and resolutions. State is seeded before launch through the app component's
 * repositories, using helpers such as download, which runs a real download through the download
 * service, and then checked on screen and in those repositories. Each test instance starts a stub
 * API server, a video host and the services while its fields are built, and tearDown stops them.
 * All waiting goes through await, which steps the services before each check. Text styles are read
 * from the text layout result, and activities started by taps from Robolectric's started-activity
 * queue.
 */
package com.evbedex.romadianashow.presenter

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.platform.app.InstrumentationRegistry
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.evbedex.romadianashow.App
import com.evbedex.romadianashow.StartedServices
import com.evbedex.romadianashow.appComponent
import com.evbedex.romadianashow.awaitText
import com.evbedex.romadianashow.data
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.domain.usecase.YoutubeDataUseCase
import com.evbedex.romadianashow.launchApp
import com.evbedex.romadianashow.repository.MainRepository
import com.evbedex.romadianashow.scrollTo
import com.evbedex.romadianashow.source.download.DownloadRepository
import com.evbedex.romadianashow.source.local.LocalRepository
import com.evbedex.romadianashow.startVideoHost
import com.evbedex.romadianashow.texts
import com.evbedex.romadianashow.validateNetwork
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.ApiStubServer
import java.time.Duration

/**
 * The library side of the app, launched as a user starts it against the stub servers, in the
 * compact layout: the Favourite tab, History, the offline videos, Profile and the resolutions.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val api = ApiStubServer().start().apply()
    private val host = startVideoHost()
    /**
     * Fields initialise in order, so the network check runs after the API server and the video
     * host are up.
     */
    private val app = ApplicationProvider.getApplicationContext<App>().also { validateNetwork() }
    private val services = StartedServices()
    /**
     * Lazy, so the component is only resolved on first use. The casts to the concrete repositories
     * must hold, or that first use throws ClassCastException.
     */
    private val local by lazy { appComponent().localRepositoryProvider.get() as LocalRepository }
    private val downloads by lazy { appComponent().downloadRepositoryProvider.get() as DownloadRepository }

    /**
     * Breakfast and noodles share a channel, and mountain is on another one.
     */
    private val breakfast = catalogueVideo(1, "rs01v000001", "Quick Breakfast Ideas", "UC00001111")
    private val noodles = catalogueVideo(4, "rs01v000004", "Spicy Noodle Soup", "UC00001111")
    private val mountain = catalogueVideo(7, "rs02v000007", "Mountain Pass at Dawn", "UC00002222")

    /**
     * A phone's touch screen. Robolectric's window starts out of touch mode and the injected taps
     * leave it so; the focus would then go to the search field, whose docked bar opens over the tab.
     */
    @Before
    fun touchScreen() = InstrumentationRegistry.getInstrumentation().setInTouchMode(true)

    @After
    fun tearDown() {
        // System properties and the billing purchases are JVM-wide state, so they are reset for
        // the tests that follow.
        listOf("stub.signin.email", "stub.signin.name").forEach { System.clearProperty(it) }
        BillingClient.purchasesForTest = emptyList()
        services.destroy()
        api.stop()
        host.stop()
    }

    /**
     * Thumbnails point at the stub server, so the app can load them.
     */
    private fun catalogueVideo(id: Int, ids: String, title: String, channel: String) =
        Video(id, ids, title, "${api.url}thumb/$ids.png", channel)

    /** Runs the main looper and the services the app started until the condition holds. */
    private fun await(what: String, condition: () -> Boolean) {
        // At least 40 ms a round, so about 20 s before the timeout.
        repeat(500) {
            // The services run before the check, so the condition already sees what they did in
            // this round.
            services.run()
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        val shown = compose.onAllNodes(isRoot(), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { texts(it) }
        throw AssertionError("timed out waiting for $what; on screen: $shown")
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun tap(text: String) {
        compose.awaitText(text)
        compose.onAllNodesWithText(text).onFirst().performClick()
    }

    /** The activity that a tap on the Profile item starts. */
    private fun startedBy(title: String): Intent {
        // Drains the queue, so the next started activity can only be the one this tap starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        openProfileItem(title)
        // A tap that starts nothing fails with the item's title.
        return shadowOf(app).nextStartedActivity ?: throw AssertionError("$title started nothing")
    }

    /** The style a text is drawn with: its weight and colour. */
    private fun style(text: String): TextStyle {
        val results = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action adds the text's current layout to the list. single()
        // fails if it adds none or more than one.
        compose.onAllNodesWithText(text, useUnmergedTree = true).onFirst().fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(results)
        return results.single().layoutInput.style
    }

    /** A Profile item, scrolled up to the top of the list (clear of the bottom bar) and tapped. */
    private fun openProfileItem(title: String) {
        compose.scrollTo(title)
        val top = compose.onAllNodesWithText(title).onFirst().fetchSemanticsNode().boundsInRoot.top
        // ScrollBy with top - 120 moves the item to about y = 120. For example, top 900 scrolls by
        // 780.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, top - 120f) }
        compose.onAllNodesWithText(title).onFirst().performClick()
    }

    private fun openProfile() {
        tap("Profile")
        // "Offline videos" only shows on Profile, so it marks that the screen opened.
        compose.awaitText("Offline videos")
    }

    /** The account One Tap offers, and its purchase of the subscription. */
    private fun subscriberAccount() {
        System.setProperty("stub.signin.email", "ana@example.com")
        System.setProperty("stub.signin.name", "Ana")
        BillingClient.purchasesForTest =
            listOf(Purchase("""{"purchaseToken":"token-1","purchaseState":1,"acknowledged":true}""", "signature"))
    }

    /** Profile's sign-in chip, then the account chooser of One Tap answering with the account. */
    private fun ActivityScenario<MainActivity>.signIn() {
        tap("Sign in")
        var requestCode: Int? = null
        await("the account chooser") {
            // The request code is null until the app launches the chooser's intent sender.
            onActivity { requestCode = shadowOf(it).lastIntentSenderRequest?.requestCode }
            requestCode != null
        }
        // dispatchResult sends the answer to the launcher registered under that code, as the
        // chooser's OK would.
        onActivity { it.activityResultRegistry.dispatchResult(requestCode!!, Activity.RESULT_OK, Intent()) }
        await("the signed-in subscriber") { shows("Ana") && shows("Subscribed") }
        // Drains the activities started during sign-in, so later reads of the queue see only new
        // ones.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /**
     * A download of the video through the app's DownloadRepository and its service, waited for:
     * finished, or failed when its stream URLs have expired.
     */
    private fun download(video: Video, expired: Boolean = false) {
        // Fetches the stream data the same way the app does, so the download works on real stub
        // URLs.
        val data = YoutubeDataUseCase(appComponent().mainRepositoryProvider.get() as MainRepository).getVideoData(video.ids).data()
        // stream URLs that have expired: the host refuses their signature
        val streams = if (expired) data.copy(mixed = data.mixed.map { it.copy(url = it.url + "0") }, adaptive = null) else data
        // startDownload must accept the download. The waiting is done separately, by polling the
        // repository.
        assertTrue(runBlocking { downloads.startDownload(video, streams, VideoQuality.medium) })
        val status = if (expired) DownloadStatus.FAILED else DownloadStatus.DONE
        // Polls the stored status until it reaches DONE, or FAILED for expired URLs.
        await("$status of ${video.title}") { runBlocking { downloads.getDownload(video) }?.downloadStatus == status }
    }

    /** The player's spinner while it prepares the video. */
    private val isPlayerLoading = SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo.Indeterminate)

    @Test
    fun aFavouriteOpensItsDetail() {
        // Seeded before launch, so the tab shows it from the start.
        runBlocking { local.insertFavorite(mountain) }
        launchApp().use {
            tap("Favourite")
            tap(mountain.title)
            compose.awaitText("Remove from favourites")
        }
    }

    @Test
    fun historyOpensADetailAndItsClearEmptiesIt() {
        runBlocking {
            local.insertHistory(breakfast, 30_000L, 120_000L)
            local.insertHistory(mountain, 10_000L, 90_000L)
        }
        launchApp().use {
            openProfile()
            openProfileItem("History")
            tap(breakfast.title)
            compose.awaitText("Add to favourites")
            Espresso.pressBack()

            compose.awaitText(mountain.title)
            // The delete icon is only reachable by its content description.
            compose.onNodeWithContentDescription("Filled.Delete").performClick()
            await("the cleared history") { !shows(mountain.title) && !shows(breakfast.title) }
            // Clearing must also empty the stored history, not just the list on screen.
            assertEquals(emptyList<Video>(), runBlocking { local.getHistoryList().first() })
        }
    }

    @Test
    fun offlineVideosOfASubscriberPlayRetryAndDelete() {
        download(breakfast)
        download(noodles, expired = true)
        subscriberAccount()
        launchApp().use { scenario ->
            openProfile()
            scenario.signIn()
            openProfileItem("Offline videos")
            // each download with its status: done, and failed ("-")
            compose.awaitText(breakfast.title)
            compose.awaitText(noodles.title)
            compose.awaitText("Done")
            compose.awaitText("-")

            // a failed one is downloaded again
            tap(noodles.title)
            // Tapping a failed download restarts it, and the stored status reaches DONE.
            await("the retried download") { runBlocking { downloads.getDownload(noodles) }?.downloadStatus == DownloadStatus.DONE }
            await("the failed status to go") { !shows("-") }

            // a finished one plays offline
            tap(breakfast.title)
            // The player is open once the title list is gone and either the next-up section or the
            // loading spinner shows.
            await("the player") { !shows(breakfast.title) && (shows("Up next") || compose.onAllNodes(isPlayerLoading).fetchSemanticsNodes().isNotEmpty()) }
            Espresso.pressBack()

            // one through its dialog, then all through theirs
            compose.awaitText(noodles.title)
            // The clickable child of the title's row opens that video's delete dialog.
            compose.onNode(hasClickAction() and hasParent(hasText(noodles.title))).performClick()
            tap("Yes")
            await("the deleted video") { !shows(noodles.title) }
            assertEquals("Offline video deleted", ShadowToast.getTextOfLatestToast())
            // Deleting removes the download's record as well as its row.
            assertNull(runBlocking { downloads.getDownload(noodles) })

            compose.onNodeWithContentDescription("Filled.Delete").performClick()
            compose.awaitText("Delete all videos")
            tap("Yes")
            compose.awaitText("No offline videos yet")
            assertEquals("All offline videos deleted", ShadowToast.getTextOfLatestToast())
            assertNull(runBlocking { downloads.getDownload(breakfast) })
        }
    }

    @Test
    fun theDeepLinkOpensOfflineVideosWhereAGuestGetsTheSubscribePrompt() {
        download(breakfast)
        // The package restriction keeps resolution inside the app. Resolving first checks that the
        // manifest routes this link to MainActivity.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("apps://com.evbedex.romadianashow/offline_video")).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
        // Launched with the resolved component set explicitly, so ActivityScenario starts exactly
        // that activity.
        ActivityScenario.launch<MainActivity>(link.setClassName(target.packageName, target.name)).use {
            compose.awaitText("Offline videos")
            tap(breakfast.title)
            compose.awaitText("Go Premium")
            // A guest gets the prompt, and no player starts.
            assertTrue(compose.onAllNodes(isPlayerLoading).fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun aStartWithNoNetworkAndFinishedDownloadsOpensOfflineVideos() {
        download(breakfast)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // A null active network makes the app see no connectivity at start.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        launchApp().use {
            compose.awaitText("Offline videos")
            compose.awaitText(breakfast.title)
            compose.awaitText("Done")
        }
    }

    @Test
    fun profileItemsOpenWhatTheirCodeNames() = launchApp().use {
        openProfile()
        compose.awaitText("Guest")
        tap("Download videos and watch them offline")
        compose.awaitText("Go Premium")
        Espresso.pressBack()
        await("the prompt to close") { !shows("Go Premium") }

        openProfileItem("Offline videos")
        compose.awaitText("No offline videos yet")
        Espresso.pressBack()
        openProfileItem("History")
        await("History's clear") { compose.onAllNodes(hasContentDescription("Filled.Delete")).fetchSemanticsNodes().isNotEmpty() }
        Espresso.pressBack()
        openProfileItem("Download resolution")
        compose.awaitText("144p")
        Espresso.pressBack()
        openProfileItem("Streaming resolution")
        compose.awaitText("144p")
        Espresso.pressBack()

        // The Language item opens the system's language settings.
        assertEquals("com.android.settings.Settings\$LanguageAndInputSettingsActivity", startedBy("Language").component?.className)
        // Each external item must open its page with ACTION_VIEW. The title is the assertion
        // message, so a failure names the item.
        mapOf(
            "Rate the app" to "https://play.google.com/store/apps/details?id=com.example.app",
            "More apps" to "https://play.google.com/store/apps/dev?id=0000000000000000000",
            "Terms" to "https://company.example/terms",
            "Privacy policy" to "https://company.example/privacy",
        ).forEach { (title, url) ->
            val intent = startedBy(title)
            assertEquals(title, Intent.ACTION_VIEW, intent.action)
            assertEquals(title, url, intent.dataString)
        }
        compose.scrollTo("Version")
        compose.awaitText("2.3.8")
    }

    @Test
    fun theDarkThemeIsKeptAcrossARelaunch() {
        launchApp().use {
            openProfile()
            compose.scrollTo("Dark theme")
            // Text luminance below 0.5 means dark text, so the light theme is on. After the toggle
            // the text turns light.
            assertTrue(style("Dark theme").color.luminance() < 0.5f)
            tap("Dark theme")
            await("the dark theme") { style("Dark theme").color.luminance() > 0.5f }
        }
        // The second launch in the same test must read the persisted choice.
        launchApp().use {
            openProfile()
            compose.scrollTo("Dark theme")
            await("the dark theme after the relaunch") { style("Dark theme").color.luminance() > 0.5f }
        }
    }

    @Test
    fun aSignedInSubscriberManagesTheSubscriptionAndSignsOut() {
        subscriberAccount()
        launchApp().use { scenario ->
            openProfile()
            compose.awaitText("Guest")
            compose.awaitText("Download videos and watch them offline")
            scenario.signIn()
            // The offer to subscribe disappears once the account is subscribed.
            assertFalse(shows("Download videos and watch them offline"))

            tap("Subscribed")
            compose.awaitText("ana@example.com")
            Espresso.pressBack()
            await("the account dialog to close") { !shows("ana@example.com") }

            // The clickable node without text beside the account name opens the account menu.
            val toggle = hasClickAction() and hasAnySibling(hasText("Ana")) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
            compose.onNode(toggle).performClick()
            tap("Manage subscription")
            // Managing the subscription opens its store page as a started activity.
            assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(app).nextStartedActivity?.dataString)
            compose.onNode(toggle).performClick()
            tap("Sign out")
            compose.awaitText("Guest")
            compose.awaitText("Sign in")
        }
    }

    @Test
    fun aResolutionIsChosenKeptAndAboveTheFreeLimitNeedsTheSubscription() {
        subscriberAccount()
        launchApp().use { scenario ->
            openProfile()
            openProfileItem("Download resolution")
            // All five resolutions are listed.
            listOf("144p", "240p", "360p", "480p", "HD").forEach { compose.awaitText(it) }
            tap("360p")
            // The chosen resolution is drawn in bold.
            await("360p marked") { style("360p").fontWeight == FontWeight.Bold }
            tap("HD")
            compose.awaitText("Go Premium")
            // The account is not signed in yet, so HD is refused and is not marked.
            assertEquals(FontWeight.Normal, style("HD").fontWeight)
            Espresso.pressBack()
            await("the prompt to close") { !shows("Go Premium") }
            // The first back closes the prompt and the second leaves the screen.
            Espresso.pressBack()

            openProfileItem("Streaming resolution")
            tap("240p")
            await("240p marked") { style("240p").fontWeight == FontWeight.Bold }
            Espresso.pressBack()
            openProfileItem("Download resolution")
            // The two settings are kept apart: the download setting keeps 360p, and the streaming
            // choice of 240p is not marked there.
            await("360p kept") { style("360p").fontWeight == FontWeight.Bold }
            assertEquals(FontWeight.Normal, style("240p").fontWeight)
            Espresso.pressBack()

            // a subscriber may choose above it
            compose.scrollTo("Sign in")
            // After sign-in the subscription applies, and FHD is accepted without a prompt.
            scenario.signIn()
            openProfileItem("Streaming resolution")
            tap("FHD")
            await("FHD marked") { style("FHD").fontWeight == FontWeight.Bold }
            assertFalse(shows("Go Premium"))
        }
    }
}
