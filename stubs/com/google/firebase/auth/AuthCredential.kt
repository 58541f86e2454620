// Stand-in for firebase-auth (not served): a sign-in credential; the stand-in reads nothing from it.
package com.google.firebase.auth

/**
 * The library's AuthCredential reports its provider and sign-in method. This one holds nothing.
 */
class AuthCredential internal constructor()
