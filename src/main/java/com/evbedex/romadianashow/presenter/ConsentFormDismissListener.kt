/*
 * Receives the consent form's dismissal, logs any form error under MainActivity's class name, then
 * always applies the activity's request configuration.
 */
package com.evbedex.romadianashow.presenter

import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

class ConsentFormDismissListener(private val activity: MainActivity): ConsentForm.OnConsentFormDismissedListener{
    override fun onConsentFormDismissed(formError: FormError?) {
        if (formError!=null)Log.e(MainActivity::class.java.name, formError.message)
        activity.applyRequestConfiguration()
}}
