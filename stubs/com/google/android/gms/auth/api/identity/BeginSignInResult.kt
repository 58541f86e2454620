// Stand-in for play-services-auth (Google sign-in, not rebuilt here): the answer of beginSignIn.
package com.google.android.gms.auth.api.identity

import android.app.PendingIntent

class BeginSignInResult internal constructor(val pendingIntent: PendingIntent)
