/*
 * Signs a user in with a Google account through One Tap and then Firebase Authentication.
 * beginSignIn returns an IntentSender for the caller to launch, and the Intent that comes back
 * goes to signInResultFromIntent. That method builds a Firebase credential from the Google ID
 * token, signs in, and maps the Firebase user to an AppUser. signOut ends the One Tap session,
 * then the Firebase one. Failures are logged or returned as messages instead of thrown, except
 * while reading the credential from the intent.
 */
package com.evbedex.romadianashow.domain.google

import android.content.Intent
import android.content.IntentSender
import android.util.Log

import com.evbedex.romadianashow.domain.common.SignInResult
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

import kotlinx.coroutines.tasks.await

class GoogleAuthClient(private val oneTapClient: SignInClient) {
    private val auth = FirebaseAuth.getInstance()

    /**
     * Any account may be offered, not only ones used before. If the request fails, the message is
     * logged and null is returned.
     */
    suspend fun beginSignIn(): IntentSender? {
        return try {
            val result = oneTapClient.beginSignIn(
                BeginSignInRequest.Builder()
                    .setGoogleIdTokenRequestOptions(
                        BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                            .setSupported(true)
                            .setFilterByAuthorizedAccounts(false)
                            .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                            .build()
                    )
                    .setAutoSelectEnabled(true)
                    .build()
            ).await()

            // Yields null if the result or its pending intent is absent.
            result?.pendingIntent?.intentSender
        } catch (e: Exception) {
            Log.i(GoogleAuthClient::class.java.name, "signIn: ${e.message}")
            null
        }
    }

    suspend fun signInResultFromIntent(intent: Intent): SignInResult {
        // This runs outside the try, so a cancelled or invalid intent throws to the caller instead
        // of becoming an errorMessage.
        val credential = oneTapClient.getSignInCredentialFromIntent(intent)
        val googleCredentials = GoogleAuthProvider.getCredential(credential.googleIdToken, null)
        return try {
            // If Firebase returns no user, the result has both user and errorMessage null.
            val user = auth.signInWithCredential(googleCredentials).await().user?.run {
                // Only email, name and photo come from Firebase, with missing values as empty
                // strings. The id, token and subscription flag are fixed.
                AppUser(
                    id = 1,
                    email = email.orEmpty(),
                    name = displayName.orEmpty(),
                    photoUrl = photoUrl?.toString().orEmpty(),
                    token = "",
                    isSubscribed = false
                )
            }

            SignInResult(
                user = user,
                errorMessage = null
            )
        } catch (e: Exception) {
            SignInResult(
                user = null,
                errorMessage = e.message
            )
        }
    }

    suspend fun signOut() {
        try {
            oneTapClient.signOut().await()
            // If the One Tap sign-out throws, the Firebase sign-out is skipped and the error is
            // only logged.
            auth.signOut()
        } catch (e: Exception) {
            Log.d("GoogleAuthClient", "signOut: ${e.message}")
        }
    }
}
