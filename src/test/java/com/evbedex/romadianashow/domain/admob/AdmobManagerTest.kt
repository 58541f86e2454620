/*
 * Loads a native ad through AdmobManager under Robolectric and checks that the returned state is
 * LOADED and carries the ad itself. runBlocking lets the suspending loadNativeAd run to completion
 * inside the test.
 */
package com.evbedex.romadianashow.domain.admob

import androidx.test.core.app.ApplicationProvider
import com.evbedex.romadianashow.domain.extension.AdStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdmobManagerTest {

    @Test
    fun aNativeAdLoadReachesTheLoadedState() = runBlocking {
        val state = AdmobManager(ApplicationProvider.getApplicationContext()).loadNativeAd("native-unit")
        assertEquals(AdStatus.LOADED, state.status)
        assertNotNull(state.nativeAd)
    }
}
