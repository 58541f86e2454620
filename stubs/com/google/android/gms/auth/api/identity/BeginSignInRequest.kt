// Stand-in for play-services-auth (Google sign-in, not rebuilt here): the One Tap request
// GoogleAuthClient builds; the stand-in does not read it.
package com.google.android.gms.auth.api.identity

class BeginSignInRequest private constructor() {
    class Builder {
        fun setGoogleIdTokenRequestOptions(options: GoogleIdTokenRequestOptions) = this
        fun setAutoSelectEnabled(autoSelect: Boolean) = this
        fun build() = BeginSignInRequest()
    }

    class GoogleIdTokenRequestOptions private constructor() {
        class Builder {
            fun setSupported(supported: Boolean) = this
            fun setFilterByAuthorizedAccounts(filter: Boolean) = this
            fun setServerClientId(serverClientId: String) = this
            fun build() = GoogleIdTokenRequestOptions()
        }

        companion object {
            @JvmStatic
            fun builder() = Builder()
        }
    }
}
