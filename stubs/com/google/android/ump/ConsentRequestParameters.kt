// Stand-in for the UMP consent SDK (user-messaging-platform, not served): the request
// parameters MainActivity builds; the stand-in does not read them.
package com.google.android.ump

class ConsentRequestParameters private constructor() {
    class Builder {
        fun setTagForUnderAgeOfConsent(underAge: Boolean) = this
        fun build() = ConsentRequestParameters()
    }
}
