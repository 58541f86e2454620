// Stand-in for firebase-auth (not served): a sign-in with a Google credential gives the account
// that the system property stub.signin.email names (display name stub.signin.name, photo URL
// stub.signin.photo). When none is set the sign-in fails, and no account is invented.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {
    /**
     * The credential is ignored, while Firebase verifies it before signing in.
     */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val email = System.getProperty("stub.signin.email")?.takeIf { it.isNotBlank() }
            ?: return Tasks.forException(IllegalStateException("No account: stub.signin.email is not set"))
        val user = FirebaseUser(
            email,
            System.getProperty("stub.signin.name"),
            System.getProperty("stub.signin.photo")?.let(Uri::parse)
        )
        return Tasks.forResult(AuthResult(user))
    }

    /**
     * Does nothing here, while Firebase clears the signed-in user.
     */
    fun signOut() = Unit

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
