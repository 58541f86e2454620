package github.luthfipun.ytandroidktx.core

import android.util.Log

import com.google.gson.Gson

import github.luthfipun.ytandroidktx.data.PlayerJsonData
import github.luthfipun.ytandroidktx.data.StreamingPlayerData

import github.luthfipun.ytandroidktx.util.youtubeHost

import java.net.HttpURLConnection
import java.util.ArrayList

import kotlin.text.Regex

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

abstract class YTAndroidWebClientExtractor {

    companion object {

        /**
         * Null whenever the response's status code is not 200 or anything throws. Errors are
         * logged only in debug mode.
         */
        fun fetchWatchPage(videoId: String, userAgent: String, debug: Boolean): Document? {
            try {
                val connection = Jsoup.connect(youtubeHost() + "/watch?v=" + videoId)
                connection.userAgent(userAgent)

                val response = connection.execute()
                if (response.statusCode() != HttpURLConnection.HTTP_OK) {
                    if (debug) Log.e(
                        "YTAndroidKT",
                        "extractWebClient: web client error response code ${response.statusCode()} | ${response.statusMessage()}"
                    )
                    return null
                }

                return response.parse()
            } catch (e: Exception) {
                if (debug) Log.e(
                    "YTAndroidKT",
                    "extractWebClient: web client response exception : ${e.message}"
                )
            }

            return null
        }

        fun extractPlayerScripts(document: Document, debug: Boolean): ArrayList<Element>? {
            try {
                // collect all <script> elements of the page
                val scripts = document.getElementsByTag("script")
                // A page without script elements gives null, not an empty list.
                if (scripts.isEmpty()) {
                    if (debug) Log.e(
                        "YTAndroidKT", "extractPlayerScript: web client scripts is null or empty"
                    )
                    return null
                }
                return ArrayList(scripts)
            } catch (e: Exception) {
                if (debug) Log.e(
                    "YTAndroidKT", "extractPlayerScript: web client scripts exception ${e.message}"
                )
            }
            return null
        }

        fun extractPlayerData(
            list: ArrayList<Element>, gson: Gson, debug: Boolean
        ): StreamingPlayerData? {
            try {
                // Takes the first script that assigns ytInitialPlayerResponse and skips those
                // assigning it null. The first filter only drops empty strings.
                val playerScript = list.asSequence().map { e -> e.data() }
                    .filter { it.isNotEmpty() }
                    .filter { s -> s.contains("var ytInitialPlayerResponse") }
                    .filterNot { s -> s.contains("var ytInitialPlayerResponse = null") }
                    .firstOrNull() ?: return null

                // groupValues holds the whole match, then the captured object. For
                // ytInitialPlayerResponse = {"a":1}; it is [ytInitialPlayerResponse = {"a":1},
                // {"a":1}], so last() is the JSON. The greedy .* runs to the final } on the same
                // line and never crosses a newline.
                val matchGroup = Regex("ytInitialPlayerResponse = (\\{.*\\})")
                    .find(playerScript)
                    ?.groupValues ?: return null

                if (matchGroup.isEmpty()) return null
                if (matchGroup.size == 1) {
                    return gson.fromJson(
                        matchGroup.first(), StreamingPlayerData::class.java
                    )
                }
                return gson.fromJson(
                    matchGroup.last(), StreamingPlayerData::class.java
                )
            } catch (e: Exception) {
                if (debug) Log.e(
                    "YTAndroidKT", "extractPlayerData: web client player data exception ${e.message}"
                )
            }
            return null
        }

        fun findPlayerFromPlayerJson(
            list: ArrayList<Element>, gson: Gson, debug: Boolean
        ): String? {
            try {
                val ytPlayerJsonList = list.map { e -> e.data() }
                    .filter { it.isNotEmpty() }

                // Only the first script mentioning CLIENT_CANARY_STATE is searched for a
                // ytcfg.set({...}) call.
                val ytPlayerJson = ytPlayerJsonList
                    .firstOrNull { s -> s.contains("CLIENT_CANARY_STATE") } ?: return null

                val matchGroup = Regex("ytcfg\\.set\\((\\{.*\\})\\)").find(ytPlayerJson)?.groupValues
                if (matchGroup.isNullOrEmpty()) return null
                if (matchGroup.size == 1) {
                    val playerJsonData = gson.fromJson(
                        matchGroup.first(), PlayerJsonData::class.java
                    ) ?: return null

                    // Fallback order is playerJsUrl, then the jsUrl of the web watch, short watch
                    // and preview watch contexts. The result is null if all are absent.
                    val playerPath = playerJsonData.playerJsUrl ?: playerJsonData.webPlayerContextConfigs?.webWatch?.jsUrl
                    ?: playerJsonData.webPlayerContextConfigs?.shortsWatch?.jsUrl ?: playerJsonData.webPlayerContextConfigs?.inlinePreview?.jsUrl

                    return playerPath
                } else {
                    val playerJsonData = gson.fromJson(
                        matchGroup.last(), PlayerJsonData::class.java
                    ) ?: return null

                    val playerPath = playerJsonData.playerJsUrl ?: playerJsonData.webPlayerContextConfigs?.webWatch?.jsUrl
                    ?: playerJsonData.webPlayerContextConfigs?.shortsWatch?.jsUrl ?: playerJsonData.webPlayerContextConfigs?.inlinePreview?.jsUrl

                    return playerPath
                }
            } catch (e: Exception) {
                if (debug) Log.e(
                    "YTAndroidKT",
                    "findPlayerFromPlayerJsonData: web client find player from json exception ${e.message}"
                )
            }
            return null
        }

        fun findPlayerFromScript(list: ArrayList<Element>, debug: Boolean): String? {
            try {
                val src = list.map { e -> e.attr("src") }
                    .filter { it.isNotEmpty() }

                val regex = Regex("\\/s\\/player\\/[a-zA-Z0-9-_.\\/]+\\/base\\.js")
                return src.firstOrNull { s -> regex.containsMatchIn(s) }
            } catch (e: Exception) {
                if (debug) Log.e(
                    "YTAndroidKT",
                    "findPlayerFromScript: web client find player scripts exception ${e.message}"
                )
            }
            return null
        }

    }

}
