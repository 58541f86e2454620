// Stand-in for firebase-auth (not served): turns a Google ID token into a credential.
package com.google.firebase.auth

object GoogleAuthProvider {
    /**
     * Both tokens are ignored, while Firebase's credential carries them.
     */
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential()
}
