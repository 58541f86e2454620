// Stand-in for play-services-auth (Google sign-in, not rebuilt here): the credential of a
// One Tap sign-in; only its ID token is read.
package com.google.android.gms.auth.api.identity

/**
 * Only the ID token exists here. The library's credential also has an id, display name and
 * picture.
 */
class SignInCredential internal constructor(val googleIdToken: String?)
