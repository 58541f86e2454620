// Stand-in for firebase-auth (not served): the answer of a sign-in.
package com.google.firebase.auth

/**
 * Only the user exists here. The library's result also has the credential and additional user
 * info.
 */
class AuthResult internal constructor(val user: FirebaseUser?)
