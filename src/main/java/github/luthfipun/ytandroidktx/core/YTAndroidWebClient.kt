package github.luthfipun.ytandroidktx.core

import android.content.Context
import android.util.Log

import com.google.gson.Gson

import github.luthfipun.ytandroidktx.data.StreamingPlayerData
import github.luthfipun.ytandroidktx.data.YTData
import github.luthfipun.ytandroidktx.util.youtubeHost

class YTAndroidWebClient(builder: Builder) : YTAndroidWebClientExtractor() {
    val gson: Gson = builder.gson
    val debug = builder.debug

    /**
     * Returns null only when the page fetch or script collection fails, or something throws.
     * Missing player data or a missing player path still yields YTData with null fields.
     */
    fun execute(videoId: String, userAgent: String): YTData? {
        try {
            if (debug) Log.i("YTAndroidKT", "execute: web client request $videoId with $userAgent")

            val document = fetchWatchPage(videoId, userAgent, debug) ?: return null
            if (debug) Log.i("YTAndroidKT", "execute: web client extract player scripts")

            val scripts = extractPlayerScripts(document, debug) ?: return null
            if (debug) Log.i("YTAndroidKT", "execute: web client extract player data")

            val playerData: StreamingPlayerData? = extractPlayerData(scripts, gson, debug)
            if (debug) Log.i("YTAndroidKT", "execute: web client find player scripts")

            // The base.js reference in script tags is tried first. The ytcfg JSON is parsed only
            // when that finds nothing.
            val playerPath = findPlayerFromScript(scripts, debug) ?: findPlayerFromPlayerJson(scripts, gson, debug)

            if (debug) Log.i("YTAndroidKT", "execute: web client successfully get data")

            return YTData(
                playerData,
                playerPath?.let { youtubeHost() + playerPath })
        } catch (e: Exception) {
            if (debug) Log.e("YTAndroidKT", "execute: web client exception ${e.message}")
        }

        return null
    }

    class Builder(context: Context, gson: Gson) {
        val gson = gson
        var debug = false
    }

}
