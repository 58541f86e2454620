// Stand-in for the UMP consent SDK (user-messaging-platform, not served): consent is not
// required, ads can be requested, and an update request succeeds at once.
package com.google.android.ump

import android.app.Activity

class ConsentInformation internal constructor() {
    val consentStatus: Int = ConsentStatus.NOT_REQUIRED
    val isConsentFormAvailable: Boolean = false

    fun canRequestAds() = true

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    ) = onSuccess.onConsentInfoUpdateSuccess()

    /**
     * The library also has UNKNOWN and OBTAINED, which are absent here.
     */
    object ConsentStatus {
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }
}
