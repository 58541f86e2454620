/*
 * Runs the startup consent flow: after a consent info update it applies the activity's request
 * configuration directly or through the consent form, and it also tells the splash screen when to
 * stay up.
 */
package com.evbedex.romadianashow.presenter

import android.util.Log
import androidx.core.splashscreen.SplashScreen
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentStartListener(private val activity: MainActivity)
    : ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener,
    SplashScreen.KeepOnScreenCondition {
    /**
     * The splash screen polls this and stays visible while isLoading holds true.
     */
    override fun shouldKeepOnScreen(): Boolean =
        activity.getViewModel().isLoading.value

    override fun onConsentInfoUpdateFailure(error: FormError) {
        Log.e(MainActivity::class.java.name, error.message)
        activity.applyRequestConfiguration()
    }

    override fun onConsentInfoUpdateSuccess() {
        // When consent is not REQUIRED the configuration is applied here, and it can be applied
        // again through the listener below.
        if (activity.consentInformation.consentStatus != ConsentInformation.ConsentStatus.REQUIRED)
            activity.applyRequestConfiguration()
        val listener=ConsentFormDismissListener(activity)
        // If ads can already be requested, the form is skipped and the dismiss path runs with no
        // error.
        if (UserMessagingPlatform.getConsentInformation(activity).canRequestAds()) listener.onConsentFormDismissed(null)
        else
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                listener
            )
    }

}
