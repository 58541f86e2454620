// Stand-in for the UMP consent SDK (user-messaging-platform, not served): only the form's
// dismiss listener, since the stand-in never shows a form.
package com.google.android.ump

class ConsentForm private constructor() {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}
