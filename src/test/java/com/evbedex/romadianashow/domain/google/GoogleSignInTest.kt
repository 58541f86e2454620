package com.evbedex.romadianashow.domain.google

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sign-in as GoogleAuthClient makes it (GoogleAuthClient itself waits for AppUser): One Tap,
 * then Firebase with the One Tap credential.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleSignInTest {

    private val signInClient = Identity.getSignInClient(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() {
        listOf("stub.signin.email", "stub.signin.name").forEach { System.clearProperty(it) }
    }

    @Test
    fun withNoAccountSetTheSignInFails() = runBlocking {
        val begun = runCatching { signInClient.beginSignIn(BeginSignInRequest.Builder().build()).await() }
        assertTrue(begun.isFailure)
    }

    @Test
    fun theSettingGivesThatAccount() = runBlocking {
        System.setProperty("stub.signin.email", "ana@example.com")
        System.setProperty("stub.signin.name", "Ana")
        assertTrue(signInClient.beginSignIn(BeginSignInRequest.Builder().build()).await().pendingIntent != null)

        val credential = signInClient.getSignInCredentialFromIntent(Intent())
        val user = FirebaseAuth.getInstance()
            .signInWithCredential(GoogleAuthProvider.getCredential(credential.googleIdToken, null)).await().user
        assertEquals("ana@example.com", user?.email)
        assertEquals("Ana", user?.displayName)
    }
}
