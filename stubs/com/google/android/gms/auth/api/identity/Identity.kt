// Stand-in for play-services-auth (Google sign-in, not rebuilt here): the entry point that gives
// the One Tap SignInClient.
package com.google.android.gms.auth.api.identity

import android.content.Context

object Identity {
    @JvmStatic
    fun getSignInClient(context: Context) = SignInClient(context.applicationContext)
}
