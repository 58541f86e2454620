// Stand-in for the UMP consent SDK (user-messaging-platform, not served): the debug settings
// MainActivity builds (and never passes on).
package com.google.android.ump

import android.content.Context

class ConsentDebugSettings private constructor() {
    class Builder(context: Context) {
        fun setForceTesting(forceTesting: Boolean) = this
        fun setDebugGeography(geography: Int) = this
        fun addTestDeviceHashedId(hashedId: String) = this
        fun build() = ConsentDebugSettings()
    }

    object DebugGeography {
        const val DEBUG_GEOGRAPHY_EEA = 1
    }
}
