/*
 * Launches the app the way the launcher does and checks what the home and detail screens show.
 * Each test instance starts its own API stub server and stub video host, and tearDown stops them
 * after each test. Each test body runs inside launchApp().use, so the launched scenario is closed
 * before the servers are stopped.
 */
package com.evbedex.romadianashow.presenter

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.evbedex.romadianashow.awaitText
import com.evbedex.romadianashow.launchApp
import com.evbedex.romadianashow.scrollTo
import com.evbedex.romadianashow.startVideoHost
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ApiStubServer

/** The app launched as the launcher does, against the stub servers, used through its screens. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Both servers start as fields, and JUnit builds a fresh instance per test, so every test gets
     * its own pair, already up before launchApp runs.
     */
    private val api = ApiStubServer().start().apply()
    private val host = startVideoHost()

    @After
    fun tearDown() {
        api.stop()
        host.stop()
    }

    @Test
    fun homeShowsTheCatalogueSections() = launchApp().use {
        // the slider holds the five newest, the grid the most watched, the list the ten newest
        compose.awaitText("Homemade Bread Basics")
        compose.awaitText("Most watched")
        compose.scrollTo("Latest")
        compose.scrollTo("Violin Warm Up Routine")
    }

    @Test
    fun aVideoFromHomeOpensItsDetail() = launchApp().use {
        compose.awaitText("Homemade Bread Basics")
        // The title can appear in more than one home section, so the first matching node is
        // clicked.
        compose.onAllNodesWithText("Homemade Bread Basics").onFirst().performClick()
        compose.awaitText("Add to favourites")
        compose.scrollTo("Suggested videos")
    }
}
