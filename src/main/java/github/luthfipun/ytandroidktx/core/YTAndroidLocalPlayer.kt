package github.luthfipun.ytandroidktx.core

import android.content.Context
import android.content.SharedPreferences

class YTAndroidLocalPlayer(builder: Builder) {
    /**
     * Captured at construction, so assigning sharedPreferences on the builder later has no effect
     * here. It may be null.
     */
    val sharedPreferences: SharedPreferences? = builder.sharedPreferences

    /**
     * The player JS URL last found on a watch page, kept for the times a page gives none. Null
     * before any was saved.
     */
    fun getPlayerUrl(): String? = sharedPreferences?.getString(KEY_PLAYER_URL, null)

    fun savePlayerUrl(playerUrl: String) {
        sharedPreferences?.edit()?.putString(KEY_PLAYER_URL, playerUrl)?.apply()
    }

    companion object {
        const val KEY_PLAYER_URL = "player_url"
    }

    class Builder(context: Context) {
        val context: Context = context
        var sharedPreferences: SharedPreferences? = null
    }
}
