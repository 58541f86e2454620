/*
 * Drives the component's GoogleAuthClient through beginSignIn and then signInResultFromIntent. The
 * offered account comes from the system properties stub.signin.email and stub.signin.name. Without
 * them beginSignIn returns null. With them it returns a request, and the result read from an empty
 * Intent carries that email and name, unsubscribed.
 */
package com.evbedex.romadianashow.domain.google

import android.content.Intent
import com.evbedex.romadianashow.appComponent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sign-in through the component's GoogleAuthClient: One Tap, then Firebase with its
 * credential.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleSignInTest {

    private val client = appComponent().googleAuthClientProvider.get() as GoogleAuthClient

    /**
     * System properties are JVM-wide, so they are cleared after each test to keep the next one
     * from seeing an account.
     */
    @After
    fun tearDown() {
        listOf("stub.signin.email", "stub.signin.name").forEach { System.clearProperty(it) }
    }

    @Test
    fun withNoAccountSetTheSignInCannotStart() = runBlocking {
        assertNull(client.beginSignIn())
    }

    @Test
    fun theSettingGivesThatAccount() = runBlocking {
        System.setProperty("stub.signin.email", "ana@example.com")
        System.setProperty("stub.signin.name", "Ana")
        assertNotNull(client.beginSignIn())

        val user = client.signInResultFromIntent(Intent()).user
        assertEquals("ana@example.com", user?.email)
        assertEquals("Ana", user?.name)
        assertEquals(false, user?.isSubscribed)
    }
}
