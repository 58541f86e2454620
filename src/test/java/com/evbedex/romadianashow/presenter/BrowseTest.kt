/*
 * Drives the whole app under Robolectric through Compose semantics, as a user would browse it:
 * home, explore, search and a video's detail screen. Each test instance starts a stub API server,
 * a video host and the started services while its fields are built, and tearDown stops them again.
 * Every step after launchApp goes through until, which settles Compose, checks a condition, steps
 * the services and advances the main looper, and fails after 500 rounds with the texts on screen.
 * Nodes without a distinctive label are found by geometry, through besides, left and pixel reads,
 * and then clicked by semantics id.
 */
package com.evbedex.romadianashow.presenter

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Looper
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import coil.imageLoader
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.evbedex.romadianashow.App
import com.evbedex.romadianashow.StartedServices
import com.evbedex.romadianashow.drawWindow
import com.evbedex.romadianashow.launchApp
import com.evbedex.romadianashow.scrollTo
import com.evbedex.romadianashow.startVideoHost
import com.evbedex.romadianashow.texts
import com.evbedex.romadianashow.validateNetwork
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.server.ApiStubServer
import java.net.URI
import java.time.Duration

/**
 * Browsing as a user taps through the app, compact layout, against the stub servers: home, explore,
 * search and a video's detail (favourite, play, download).
 */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    /**
     * The empty rule launches no activity of its own. Each test starts one with launchApp, and the
     * rule works on whatever Compose hierarchy is on screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A var because the retry test stops this server and replaces it with one on the same port.
     * tearDown then stops whichever server is current.
     */
    private var api = ApiStubServer().start().apply()
    private val host = startVideoHost()
    /**
     * Fields initialise in declaration order, so the API server and the video host are already up
     * when the services are built and the network is checked.
     */
    private val services = StartedServices().also { validateNetwork() }

    /** A touch screen, as a user taps it: no initial focus, which would move to the search bar when a screen leaves. */
    @Before
    fun touchMode() = InstrumentationRegistry.getInstrumentation().setInTouchMode(true)

    @After
    fun tearDown() {
        services.destroy()
        api.stop()
        host.stop()
        // System properties and the billing purchases are JVM-wide state set by the subscriber
        // test. Clearing them keeps later tests in the same JVM running as guests.
        listOf("stub.signin.email", "stub.signin.name").forEach { System.clearProperty(it) }
        BillingClient.purchasesForTest = emptyList()
    }

    /**
     * Queries the merged tree, so a text merged into a clickable parent still counts as shown.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Runs the main looper (and, unless told otherwise, the services the app started) until the condition holds. */
    private fun until(what: String, runServices: Boolean = true, condition: () -> Boolean) {
        // Each round waits at least 40 ms (a 20 ms looper advance plus a 20 ms sleep), so the
        // limit is about 20 s plus the work itself.
        repeat(500) {
            // Settling before the check lets recompositions from the previous round's work show up
            // in the condition.
            compose.waitForIdle()
            if (condition()) return
            // Passing runServices = false freezes the background work, so a test can observe a
            // state part way through, such as a running download.
            if (runServices) services.run()
            // The paused main looper's clock only moves when it is advanced, so delayed posts fire
            // here. The sleep gives real threads such as the stub servers time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // On timeout, the texts of every root in the unmerged tree go into the message, to show
        // where the app got stuck.
        val shown = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { texts(it) }
        throw AssertionError("timed out: $what; on screen: $shown")
    }

    private fun await(text: String, runServices: Boolean = true) = until("\"$text\"", runServices) { shows(text) }

    /**
     * Matches by semantics id, so a node fetched earlier by geometry can be clicked even though
     * its text is not unique. The click fails if that node has since left the tree.
     */
    private fun click(node: SemanticsNode) = compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id }).performClick()

    /** The buttons in the row of the text, beside it, from left to right. */
    private fun besides(text: String): List<SemanticsNode> {
        val label = compose.onAllNodesWithText(text, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        // Keeps clickable nodes that cross the label's vertical centre but do not contain it. For
        // a label centred at y = 300, a button spanning 280..320 qualifies, while the row or card
        // wrapping the label is excluded. So first() is the leftmost button and last() the
        // rightmost.
        return compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { label.center.y in it.boundsInRoot.top..it.boundsInRoot.bottom && !it.boundsInRoot.contains(label.center) }
            .sortedBy { it.boundsInRoot.left }
    }

    /**
     * The unmerged tree gives the text's own bounds rather than those of the clickable card that
     * merges it.
     */
    private fun left(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot.left

    /** The screen's list (the first one) scrolled to its item at index. */
    private fun scrollToItem(index: Int) = compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(index)

    /**
     * onActivity runs the block synchronously on the main thread, so the variable is set before
     * the non-null assertion.
     */
    private fun ActivityScenario<MainActivity>.activity(): MainActivity {
        var activity: MainActivity? = null
        onActivity { activity = it }
        return activity!!
    }

    private fun openFromSlider(title: String) {
        await(title)
        compose.onAllNodesWithText(title).onFirst().performClick()
        // This button only appears on the detail screen, so it marks that the detail has opened.
        await("Add to favourites")
    }

    private fun search(query: String) {
        // onNode requires exactly one text field on screen, or the replacement fails.
        compose.onNode(hasSetTextAction()).performTextReplacement(query)
        compose.onNode(hasSetTextAction()).performImeAction()
    }

    @Test
    fun homeShowsTheSliderAndBothSectionsAndTheGridOpensAVideo() = launchApp().use {
        // slider: the five newest; list "Latest": the ten newest, down to the ferry; grid "Most watched": the most viewed first
        await("Homemade Bread Basics")
        await("Most watched")
        compose.scrollTo("Latest")
        compose.scrollTo("Island Ferry Crossing")
        // Brings the section holding the grid into composition, since a lazy list only composes
        // items near the viewport.
        scrollToItem(2)
        // The grid is a horizontally scrollable node with no text below it. This tells it apart
        // from the slider and lists, whose items carry titles. Its first clickable item is the
        // most viewed video.
        val grid = SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange) and
            !hasAnyDescendant(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(grid)).onFirst().performClick()
        await("Mountain Pass at Dawn")
        await("Add to favourites")
    }

    @Test
    fun theToggleShowsTheLatestListAsFullWidthCards() = launchApp().use {
        await("Homemade Bread Basics")
        // The root width is the reference for the position thresholds below.
        val width = compose.onRoot().fetchSemanticsNode().size.width
        compose.scrollTo("Island Ferry Crossing")
        // a row: the thumbnail on the left half, the title on the right half
        assertTrue(left("Island Ferry Crossing") > width * 0.4f)
        scrollToItem(3)
        // The rightmost button in the "Latest" header row is the layout toggle.
        click(besides("Latest").last())
        compose.scrollTo("Island Ferry Crossing")
        // a card: the full-width thumbnail above the title, which starts at the left edge
        assertTrue(left("Island Ferry Crossing") < width * 0.25f)
    }

    @Test
    fun withTheApiUnreachableHomeOffersARetryThatLoadsTheSections() {
        // The port is kept so the restarted server answers at the same URL the app already uses.
        val port = URI(api.url).port
        api.stop()
        launchApp().use {
            await("Could not reach the server.")
            // The error state must replace the sections, not appear beside data that came from
            // somewhere else.
            assertTrue(!shows("Homemade Bread Basics"))
            api = ApiStubServer(port).start()
            compose.onAllNodesWithText("Try again").onFirst().performClick()
            await("Homemade Bread Basics")
            compose.scrollTo("Island Ferry Crossing")
        }
    }

    @Test
    fun exploreOpensAChannelPageByPageAndBackReturnsToTheGrid() = launchApp().use {
        await("Homemade Bread Basics")
        compose.onAllNodesWithText("Explore").onFirst().performClick()
        await("Road Trips")
        await("Music Room")
        compose.onAllNodesWithText("Kitchen Corner").onFirst().performClick()
        // page one: the channel's four newest
        await("Homemade Bread Basics")
        compose.scrollTo("Quick Breakfast Ideas")
        // page two: its two oldest
        until("the second page") { runCatching { compose.scrollTo("Chocolate Cake Without Oven") }.isSuccess }
        // The leftmost button in the row of the channel title is the back arrow.
        click(besides("Kitchen Corner").first())
        await("Road Trips")
        // The title from the channel's second page must be gone, which shows the grid replaced the
        // channel list.
        assertTrue(!shows("Chocolate Cake Without Oven"))
    }

    @Test
    fun searchFindsTheVideosOfATitleWordAndOpensOne() = launchApp().use {
        await("Homemade Bread Basics")
        search("market")
        await("Night Market Walk")
        // The results list is a scrollable node holding the hit. Comparing all its texts in order
        // also proves that non-matching titles are absent.
        val results = compose.onAllNodes(hasAnyDescendant(hasText("Night Market Walk")) and hasScrollToIndexAction())
            .fetchSemanticsNodes().last()
        assertEquals(listOf("Weekend Market Tour", "Night Market Walk"), texts(results))
        compose.onAllNodesWithText("Night Market Walk").onFirst().performClick()
        await("Add to favourites")
        // The search bar belongs to the browsing screens, so its disappearance confirms the detail
        // screen took over.
        until("the search bar gone") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
        await("Night Market Walk")
    }

    @Test
    fun aSearchThatMatchesNothingEmptiesTheResultsWithoutAnError() = launchApp().use {
        await("Homemade Bread Basics")
        search("market")
        await("Night Market Walk")
        search("zebra")
        until("the results emptied") { !shows("Night Market Walk") }
        // An empty result keeps the query in the field and the focus on it, and shows no toast.
        compose.onNode(hasSetTextAction()).assert(hasText("zebra")).assert(isFocused())
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun detailShowsTheVideoAndASuggestionOpensAnother() = launchApp().use {
        await("Homemade Bread Basics")
        val thumb = "${api.url}thumb/rs01v000002.png"
        // Clearing the memory cache means the thumbnail's key can only appear through a load made
        // by the detail screen.
        ApplicationProvider.getApplicationContext<App>().imageLoader.memoryCache?.clear()
        openFromSlider("Homemade Bread Basics")
        val memory = ApplicationProvider.getApplicationContext<App>().imageLoader.memoryCache!!
        // Coil keys its memory cache by the request data, here the thumbnail URL, so the key
        // appears once the image is loaded.
        until("the thumbnail $thumb") { memory.keys.any { it.key == thumb } }
        // the channel's other videos, newest first
        compose.scrollTo("Suggested videos")
        compose.scrollTo("Spicy Noodle Soup")
        compose.onAllNodesWithText("Spicy Noodle Soup").onFirst().performClick()
        await("Add to favourites")
        compose.scrollTo("Homemade Bread Basics")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFavouriteShowsInTheFavouriteTabWhoseBadgeCountsIt() = launchApp().use {
        openFromSlider("Homemade Bread Basics")
        compose.onAllNodesWithText("Add to favourites").onFirst().performClick()
        await("Remove from favourites")
        // the filled heart, between the button's edge and its label, shows in the label's white on the red button
        val button = compose.onAllNodes(hasText("Remove from favourites") and hasClickAction()).onFirst().fetchSemanticsNode().boundsInWindow
        val label = compose.onAllNodesWithText("Remove from favourites", useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInWindow
        val window = drawWindow(it.activity())
        // Scans one row at the label's vertical centre, between the button's left edge and the
        // label. For example, button left 100 and label left 140 give x 101..138. A pixel counts
        // as white when every channel is above 230.
        val white = (button.left.toInt() + 1 until label.left.toInt() - 1).map { x -> window.getPixel(x, label.center.y.toInt()) }
            .count { p -> Color.red(p) > 230 && Color.green(p) > 230 && Color.blue(p) > 230 }
        assertTrue("heart pixels: $white", white >= 5)
        // Going back to home, where the bottom bar with the Favourite tab shows.
        it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
        until("the badge") {
            val tab = compose.onAllNodesWithText("Favourite").fetchSemanticsNodes().firstOrNull()?.boundsInRoot
            // A "1" only counts when its centre lies inside the Favourite tab's bounds, so other
            // ones on screen are ignored.
            compose.onAllNodesWithText("1", useUnmergedTree = true).fetchSemanticsNodes().any { tab?.contains(it.boundsInRoot.center) == true }
        }
        compose.onAllNodesWithText("Favourite").onFirst().performClick()
        // "Most watched" gone shows that home was left for the favourite list.
        until("the favourite list") { shows("Homemade Bread Basics") && !shows("Most watched") }
    }

    @Test
    fun playOpensThePlayerRoute() = launchApp().use {
        openFromSlider("Homemade Bread Basics")
        // the chip on the thumbnail, enabled once the suggestions are in
        until("the chip enabled") { compose.onAllNodes(hasText("Download") and isEnabled()).fetchSemanticsNodes().size == 2 }
        compose.onAllNodesWithText("Download").onFirst().performClick()
        // MainScreen turns the screen to landscape on the player route alone
        until("the player route") { it.activity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE }
        assertTrue(!shows("Add to favourites"))
    }

    @Test
    fun aDownloadAsksAnUnsubscribedUserToSubscribe() = launchApp().use {
        openFromSlider("Homemade Bread Basics")
        // Index 1 is the second Download node, the detail button rather than the chip.
        compose.onAllNodesWithText("Download")[1].performClick()
        await("Go Premium")
        assertTrue(!shows("Downloading"))
    }

    @Test
    fun aSubscribersDownloadShowsItsProgressAndEndsInTheOfflineList() {
        System.setProperty("stub.signin.email", "ana@example.com")
        System.setProperty("stub.signin.name", "Ana")
        // Set before launch so the app sees a signed-in account and an active purchase from its
        // start.
        BillingClient.purchasesForTest = listOf(Purchase("""{"purchaseToken":"stub-token","purchaseState":1,"acknowledged":true}""", ""))
        launchApp().use {
            await("Homemade Bread Basics")
            // the avatar at the end of the search bar
            click(besides("Search videos").last())
            // Robolectric records the intent sender the app launches for the account chooser, and
            // that marks the chooser as open.
            until("the account chooser") { shadowOf(it.activity()).lastIntentSenderRequest != null }
            it.onActivity { activity ->
                shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, Intent())
            }
            until("a subscribed user") { it.activity().getViewModel().appUser.value?.isSubscribed == true }

            openFromSlider("Homemade Bread Basics")
            compose.onAllNodesWithText("Download")[1].performClick()
            // Services are not stepped here, so the download stays in progress while its ring is
            // inspected.
            await("Downloading", runServices = false)
            // the button's ring, drawn to the download's progress
            val button = compose.onAllNodes(hasText("Downloading") and hasClickAction()).onFirst().fetchSemanticsNode().boundsInRoot
            // Progress nodes whose centre lies inside the button form the ring. All of them must
            // be determinate, meaning drawn to a value.
            val ring = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo), useUnmergedTree = true)
                .fetchSemanticsNodes().filter { node -> button.contains(node.boundsInRoot.center) }
            assertTrue(ring.isNotEmpty() && ring.all { node -> node.config[SemanticsProperties.ProgressBarRangeInfo] != ProgressBarRangeInfo.Indeterminate })
            assertTrue(!shows("Go Premium"))
            // Both nodes must turn to "Downloaded" before the second one, the button, is tapped.
            until("the download done") { compose.onAllNodesWithText("Downloaded").fetchSemanticsNodes().size == 2 }
            compose.onAllNodesWithText("Downloaded")[1].performClick()
            await("Offline videos")
            await("Homemade Bread Basics")
            await("Done")
        }
    }
}
