/*
 * Starts ApiStubServer and the video host before the launch, so the app's first requests find
 * them, and stops both only after use has closed the scenario. The two awaited texts come from
 * different parts of home, so the printout and the picture wait until both have loaded, not just
 * the first frame.
 */
package com.evbedex.romadianashow

import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.server.ApiStubServer
import java.io.File

/**
 * Starts the app as a user does, against the stub servers: the manifest's App, then the launcher's
 * activity. Once the home tab has loaded it prints the texts on the screen and writes a PNG of the
 * window to app/target/start.png. README, "Start": run it with
 * `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val api = ApiStubServer().start().apply()
        val host = startVideoHost()
        launchApp().use { scenario ->
            // the newest video of the stub catalogue, the slider's first, and the grid's header
            compose.awaitText("Homemade Bread Basics")
            compose.awaitText("Most watched")
            // The unmerged tree keeps each text on its own node instead of merged into a clickable
            // parent, so every string is printed separately.
            texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach(::println)
            // onActivity runs the drawing on the main thread; PNG is lossless, so the quality of
            // 100 changes nothing, and the relative path resolves to app/target.
            scenario.onActivity { activity ->
                File("target/start.png").outputStream().use { drawWindow(activity).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("window written to app/target/start.png")
        }
        api.stop()
        host.stop()
    }
}
