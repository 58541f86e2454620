package github.luthfipun.ytandroidktx.core

import android.content.Context
import android.content.SharedPreferences

class YTAndroidLocalPlayer(builder: Builder) {
    /**
     * Captured at construction, so assigning preferences on the builder later has no effect here.
     * It may be null.
     */
    val preferences: SharedPreferences? = builder.preferences

    companion object {
    }

    class Builder(context: Context) {
        val context: Context = context
        var preferences: SharedPreferences? = null
    }
}
