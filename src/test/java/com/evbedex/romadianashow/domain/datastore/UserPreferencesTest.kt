/*
 * Checks UserPreferences on the app component's DataStore: theme reads null before anything is
 * stored, then whatever setDarkTheme wrote last. Each read takes first() of the flow, so it sees
 * the stored value once and stops collecting.
 */
package com.evbedex.romadianashow.domain.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.evbedex.romadianashow.appComponent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserPreferencesTest {

    /** The DataStore as the Dagger component's position 40 gives it, wrapped as position 14 wraps it. */
    @Test
    fun themeFollowsTheSystemUntilSetAndKeepsTheStoredValue() = runBlocking {
        // The provider's get() result has to be cast to the DataStore type, hence the suppressed
        // warning.
        @Suppress("UNCHECKED_CAST")
        val preferences = UserPreferences(appComponent().userPreferencesProvider.get() as DataStore<Preferences>)

        assertNull(preferences.theme.first())
        preferences.setDarkTheme(true)
        assertEquals(true, preferences.theme.first())
        preferences.setDarkTheme(false)
        assertEquals(false, preferences.theme.first())
    }
}
