// Stand-in for play-services-auth (Google sign-in, not rebuilt here): One Tap sign-in gives the
// account that the system property stub.signin.email names (with stub.signin.name and
// stub.signin.photo). When none is set there is no account on the device: beginSignIn and
// getSignInCredentialFromIntent fail with an ApiException, and no account is invented.
package com.google.android.gms.auth.api.identity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class SignInClient internal constructor(private val context: Context) {
    /** The pending intent stands for the account chooser; its result goes to getSignInCredentialFromIntent. */
    fun beginSignIn(request: BeginSignInRequest): Task<BeginSignInResult> {
        if (accountEmail() == null) return Tasks.forException(noAccount())
        val intent = Intent("com.google.android.gms.auth.api.identity.stub.SIGN_IN").setPackage(context.packageName)
        return Tasks.forResult(BeginSignInResult(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)))
    }

    /**
     * The intent is ignored here, so even a null or cancelled result gives a credential. The
     * library reads the credential from the intent.
     */
    fun getSignInCredentialFromIntent(data: Intent?): SignInCredential {
        val email = accountEmail() ?: throw noAccount()
        return SignInCredential("stub-id-token:$email")
    }

    fun signOut(): Task<Void> = Tasks.forResult(null)

    private fun accountEmail() = System.getProperty("stub.signin.email")?.takeIf { it.isNotBlank() }

    private fun noAccount() = ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No account: stub.signin.email is not set"))
}
