/*
 * Launches MainActivity for each test through launchApp and acts on it as a user would: Compose
 * taps, back presses, lifecycle moves, and activity results answered through Robolectric's
 * shadows. Every test gets its own ApiStubServer and video host. tearDown stops both and resets
 * the JVM-wide sign-in properties and BillingClient.purchasesForTest. The servers answer on their
 * own threads, so the helpers poll: idle advances the main looper in 20 ms steps while real time
 * passes. await and awaitGone repeat a check until it holds or throw an AssertionError.
 */
package com.evbedex.romadianashow.presenter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertWidthIsAtLeast
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.platform.app.InstrumentationRegistry
import com.evbedex.romadianashow.App
import com.evbedex.romadianashow.awaitText
import com.evbedex.romadianashow.drawWindow
import com.evbedex.romadianashow.domain.extension.AdStatus
import com.evbedex.romadianashow.launchApp
import com.evbedex.romadianashow.scrollTo
import com.evbedex.romadianashow.startVideoHost
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.server.ApiStubServer
import java.time.Duration

/**
 * The account, subscription, network, install prompt, ads and wide layouts, used through
 * MainActivity as a user does, against the stub servers and the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A var, because aNewPackageOpensTheInstallPromptAndItsStorePage swaps in a server built with
     * a newPackage.
     */
    private var api = ApiStubServer().start().apply()
    private val host = startVideoHost()

    /** The user's taps keep the window in touch mode, as on a phone. */
    @Before
    fun touch() = InstrumentationRegistry.getInstrumentation().setInTouchMode(true)

    @After
    fun tearDown() {
        api.stop()
        host.stop()
        listOf("stub.signin.email", "stub.signin.name", "stub.signin.photo").forEach(System::clearProperty)
        BillingClient.purchasesForTest = emptyList()
    }

    /** The Google account the One Tap stand-in offers. */
    private fun account() {
        System.setProperty("stub.signin.email", "ana@example.com")
        System.setProperty("stub.signin.name", "Ana Stub")
        System.setProperty("stub.signin.photo", "${api.url}thumb/ana.png")
    }

    /** The search bar's avatar: the one clickable of the input field without a role. */
    private fun ComposeTestRule.avatar() = onNode(
        hasClickAction() and hasAnyAncestor(hasSetTextAction()) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Role)
    )

    private fun ComposeTestRule.tapAvatar() = avatar().performClick()

    /** Taps the avatar and lets the account chooser (One Tap's pending intent) answer as Android does. */
    private fun signIn(scenario: ActivityScenario<MainActivity>) {
        // Waits for home's content first, so the avatar is in the tree before the tap.
        compose.awaitText("Homemade Bread Basics")
        compose.tapAvatar()
        compose.waitForIdle()
        // The shadow records the intent-sender request the sign-in started. Answering it with
        // RESULT_OK and an empty Intent delivers the chooser's reply under the same request code.
        scenario.onActivity {
            val request = shadowOf(it).lastIntentSenderRequest
            shadowOf(it).callOnActivityResult(request.requestCode, Activity.RESULT_OK, Intent())
        }
    }

    /** Scrolls to a native ad, which a list takes in as it is scrolled (a frame later). */
    private fun scrollToAd() {
        // Up to 20 tries: scrollTo throws an AssertionError while no ad node is in the list yet,
        // and each miss idles 200 ms. The last call outside the loop lets a final miss fail the
        // test with its own error.
        repeat(20) {
            try {
                return compose.scrollTo("Ad")
            } catch (e: AssertionError) {
                idle()
            }
        }
        compose.scrollTo("Ad")
    }

    private fun awaitGone(text: String) {
        repeat(100) {
            if (compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()) return
            idle(20)
        }
        throw AssertionError("\"$text\" is still on screen")
    }

    private fun tab(route: String) {
        // Tabs are found by their route as content description, which sits on an unmerged node.
        // The 1000 ms idle lets the switch and its loading settle.
        compose.onNodeWithContentDescription(route, useUnmergedTree = true).performClick()
        idle(1000)
    }

    /**
     * onActivity runs its block on the main thread and returns nothing, so the value is carried
     * out through a local var. The unchecked cast lets a nullable T pass through as it is.
     */
    private fun <T> ActivityScenario<MainActivity>.result(block: (MainActivity) -> T): T {
        var result: T? = null
        onActivity { result = block(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private fun await(condition: () -> Boolean) {
        repeat(250) {
            if (condition()) return
            idle(20)
        }
        throw AssertionError("condition not met")
    }

    /**
     * Splits the wait into 20 ms steps, each advancing the main looper's clock by 20 ms and
     * sleeping 20 ms of real time so other threads can post back. The default 200 gives 10 steps,
     * and any value under 20 gives none.
     */
    private fun idle(millis: Long = 200) = repeat((millis / 20).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }

    @Test
    fun signInStoresAndShowsTheUserThenLogoutClearsIt(): Unit = launchApp().use { scenario ->
        account()
        signIn(scenario)
        tab("profile")
        compose.awaitText("Ana Stub")
        compose.awaitText("Not subscribed")
        // signed in, the avatar opens the account dialog
        compose.tapAvatar()
        compose.awaitText("ana@example.com")
        // Back closes the account dialog, and awaitGone confirms the email has left the screen.
        Espresso.pressBack()
        awaitGone("ana@example.com")
        // the account card's toggle (no text of its own, an icon button's width beside the name) opens its menu
        compose.onNode(
            hasClickAction() and hasAnySibling(hasText("Ana Stub")) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        ).assertWidthIsAtLeast(40.dp).performClick()
        compose.awaitText("Sign out")
        compose.onNodeWithText("Sign out").performClick()
        // Signed out, the profile shows Guest and the user's name disappears.
        compose.awaitText("Guest")
        awaitGone("Ana Stub")
    }

    @Test
    fun signInWithoutAnAccountTellsItFailed(): Unit = launchApp().use { scenario ->
        compose.awaitText("Homemade Bread Basics")
        // Start-up keeps isLoading true until it is done, so the tap waits for that. The final
        // check must see loading cleared after the sign-in, not by start-up.
        await { scenario.result { !it.getViewModel().isLoading.value } }
        compose.tapAvatar()
        idle()
        // No stub.signin properties are set, so no account is offered and the failure shows as a
        // toast.
        assertEquals("Sign-in failed. Please try again.", ShadowToast.getTextOfLatestToast())
        // the busy state ends with it
        scenario.onActivity { assertEquals(false to false, it.getViewModel().run { isSigningIn.value to isLoading.value }) }
    }

    @Test
    fun anAccountChooserThatAnswersWithoutDataEndsTheBusyState(): Unit = launchApp().use { scenario ->
        account()
        compose.awaitText("Homemade Bread Basics")
        await { scenario.result { !it.getViewModel().isLoading.value } }
        compose.tapAvatar()
        compose.waitForIdle()
        scenario.onActivity {
            // While the chooser is open, both flags are true; the reply then comes with RESULT_OK
            // but a null data Intent.
            assertEquals(true to true, it.getViewModel().run { isSigningIn.value to isLoading.value })
            shadowOf(it).callOnActivityResult(shadowOf(it).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
        }
        await { scenario.result { !it.getViewModel().isSigningIn.value && !it.getViewModel().isLoading.value } }
        assertEquals("Sign-in failed. Please try again.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSubscribersAvatarShowsItsRingAroundThePhoto(): Unit = launchApp().use { scenario ->
        BillingClient.purchasesForTest = listOf(Purchase("""{"purchaseToken":"stub-token","purchaseState":1,"acknowledged":true}""", ""))
        account()
        signIn(scenario)
        // Waits until the purchase set before the launch shows as the signed-in user's
        // subscription.
        await { scenario.result { it.getViewModel().appUser.value?.isSubscribed == true } }
        idle()
        // The avatar's bounds are in window pixels, matching the bitmap drawn next; NATIVE
        // graphics mode makes Robolectric render real pixels.
        val avatar = compose.avatar().fetchSemanticsNode().boundsInWindow
        val window = scenario.result(::drawWindow)
        // down the avatar's middle, from its top to its centre: the ring's amber (ActiveRingColor)
        val amber = (avatar.top.toInt() until avatar.center.y.toInt()).map { window.getPixel(avatar.center.x.toInt(), it) }
            .count { Color.red(it) > 230 && Color.green(it) in 160..220 && Color.blue(it) < 60 }
        // At least 3 matching pixels on the line from the avatar's top edge to its centre count as
        // the ring; the message prints the count found.
        assertTrue("ring pixels: $amber", amber >= 3)
    }

    @Test
    fun anUnpaidPurchaseEndsInItsStatusAndTheUserStaysUnsubscribed(): Unit = launchApp().use { scenario ->
        account()
        signIn(scenario)
        tab("profile")
        compose.awaitText("Ana Stub")
        compose.onNodeWithText("Download videos and watch them offline").performClick()
        compose.awaitText("Go Premium")
        // The purchase flow ends with USER_CANCELED, as BillingManagerTest shows, so the dialog
        // reports the purchase as not completed.
        compose.onNodeWithText("Subscribe for premium").performClick()
        compose.awaitText("The purchase was not completed.")
        compose.onNodeWithText("Close").performClick()
        awaitGone("The purchase was not completed.")
        compose.awaitText("Not subscribed")
    }

    @Test
    fun theBannerTellsOfLosingAndRegainingTheNetwork(): Unit = launchApp().use {
        compose.awaitText("Homemade Bread Basics")
        val connectivity = ApplicationProvider.getApplicationContext<App>().getSystemService(ConnectivityManager::class.java)!!
        // Network callbacks are switched on in the shadow, then the default network is made
        // inactive and active again; the banner's two texts follow each change.
        shadowOf(connectivity).setNetworkCallbacksEnabled(true)
        shadowOf(connectivity).setDefaultNetworkActive(false)
        compose.awaitText("No internet connection")
        shadowOf(connectivity).setDefaultNetworkActive(true)
        compose.awaitText("Back online")
    }

    @Test
    fun aNewPackageOpensTheInstallPromptAndItsStorePage() {
        // The default server is replaced before the launch by one that reports a newer package
        // name, so the app's start-up sees it.
        api.stop()
        api = ApiStubServer(newPackage = "com.evbedex.romadianashow.next").start().apply()
        launchApp().use {
            compose.awaitText("A new version is available")
            compose.onNodeWithText("Open Google Play").performClick()
            // The store page is asked for as an ACTION_VIEW market URI naming the new package. The
            // shadow application records the started activity and opens nothing.
            val started = shadowOf(ApplicationProvider.getApplicationContext<App>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(Uri.parse("market://details?id=com.evbedex.romadianashow.next"), started.data)
        }
    }

    @Test
    fun adsShowWhereHomeChannelAndDetailPlaceThem(): Unit = launchApp().use { scenario ->
        compose.awaitText("Homemade Bread Basics")
        // detail: past the fourth row its suggestions take a native ad in their middle
        compose.onAllNodesWithText("Homemade Bread Basics").onFirst().performClick()
        compose.awaitText("Add to favourites")
        scrollToAd()
        // Back is sent through the activity's OnBackPressedDispatcher, and the following second of
        // idling lets home come back.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        idle(1000)
        // home: its list does the same
        compose.scrollTo("Violin Warm Up Routine")
        scrollToAd()
        // channel: the banner under the header, a native ad before the second page
        tab("explore")
        compose.awaitText("Kitchen Corner")
        compose.onNodeWithText("Kitchen Corner").performClick()
        compose.awaitText("Spicy Noodle Soup")
        // The banner is an AdView in the view tree, not a Compose node, so it is found by walking
        // the decor view and must be attached to the window.
        scenario.onActivity { assertTrue(adViews(it.window.decorView).any { view -> view.isAttachedToWindow }) }
        scrollToAd()
    }

    @Test
    fun consentStartsTheAdsAndTheAppOpenAdShowsOnComingBack(): Unit = launchApp().use { scenario ->
        compose.awaitText("Homemade Bread Basics")
        // the splash goes once UMP has answered, MobileAds is set up and the app-open ad loaded
        await { scenario.result { !it.getViewModel().isLoading.value } }
        scenario.onActivity {
            // set by the consent request (a lateinit that throws if UMP was never asked)
            assertTrue(it.consentInformation.canRequestAds())
            assertEquals(AdStatus.LOADED, it.getViewModel().enableAppOpened.value?.status)
            // the in-app update check offers nothing
            assertEquals(null, shadowOf(it).lastIntentSenderRequest)
        }
        // Moving to CREATED and back to RESUMED leaves the app and returns to it, which has to
        // turn the loaded app-open ad into VIEWED.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        idle()
        scenario.onActivity { assertEquals(AdStatus.VIEWED, it.getViewModel().enableAppOpened.value?.status) }
    }

    @Test
    @Config(qualifiers = "w700dp-h900dp")
    fun aMediumWindowOpensADetailFromHome(): Unit = launchApp().use {
        compose.awaitText("Homemade Bread Basics")
        compose.onAllNodesWithText("Homemade Bread Basics").onFirst().performClick()
        compose.awaitText("Add to favourites")
        // At 700 dp wide the detail takes home's place, so home's Most watched header must leave
        // the screen.
        awaitGone("Most watched")
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    fun anExpandedWindowOpensADetailInTheRightPane(): Unit = launchApp().use {
        compose.awaitText("Homemade Bread Basics")
        compose.onAllNodesWithText("Homemade Bread Basics").onFirst().performClick()
        compose.awaitText("Add to favourites")
        // At 1280 dp wide home stays beside the detail, so its header remains displayed.
        compose.onNodeWithText("Most watched").assertIsDisplayed()
    }

    /**
     * Walks the view hierarchy depth first and collects every AdView; an AdView's own children are
     * not searched.
     */
    private fun adViews(view: View): List<AdView> = when (view) {
        is AdView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { adViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
