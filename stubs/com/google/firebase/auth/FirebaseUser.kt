// Stand-in for firebase-auth (not served): the signed-in account.
package com.google.firebase.auth

import android.net.Uri

/**
 * Unlike Firebase's user, this one has no uid.
 */
class FirebaseUser internal constructor(val email: String?, val displayName: String?, val photoUrl: Uri?)
