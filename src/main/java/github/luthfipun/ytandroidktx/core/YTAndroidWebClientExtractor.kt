package github.luthfipun.ytandroidktx.core

import android.util.Log

import com.google.gson.Gson

import github.luthfipun.ytandroidktx.data.PlayerJsonData
import github.luthfipun.ytandroidktx.data.StreamingPlayerData

import visitor.StateLifecycleObserver

import java.util.ArrayList

import kotlin.text.Regex

import org.jsoup.helper.HttpConnection
import org.jsoup.helper.Validate
import org.jsoup.internal.Normalizer
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements
import org.jsoup.select.Evaluator
import org.jsoup.select.NodeTraversor

abstract class YTAndroidWebClientExtractor {

    companion object {

        /**
         * Null whenever the checked response value is not 200 or anything throws. Errors are
         * logged only in debug mode.
         */
        fun fetchWatchPage(videoId: String, userAgent: String, debug: Boolean): Document? {
            try {
                val connection = HttpConnection.a("https://www.youtube.com/watch?v=" + videoId)
                connection.c(userAgent)

                val response = connection.b()
                if (response.f != 200) {
                    if (debug) Log.e(
                        "YTAndroidKT",
                        "extractWebClient: web client error response code ${response.f} | ${response.g}"
                    )
                    return null
                }

                return response.k()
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
                Validate.b("script")
                val tagName = Normalizer.b("script")
                val tag = Evaluator.Tag(tagName)
                val scripts = Elements()
                NodeTraversor.a(StateLifecycleObserver(tag, document, scripts), document)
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
                val scriptElement = list.asSequence().map { e -> e.N() }
                    .filter { it.isNotEmpty() || !it.isBlank() }
                    .filter { s -> s.contains("var ytInitialPlayerResponse") }
                    .filterNot { s -> s.contains("var ytInitialPlayerResponse = null") }
                    .firstOrNull() ?: return null

                // groupValues holds the whole match, then the captured object. For
                // ytInitialPlayerResponse = {"a":1}; it is [ytInitialPlayerResponse = {"a":1},
                // {"a":1}], so last() is the JSON. The greedy .* runs to the final } on the same
                // line and never crosses a newline.
                val matchGroup = Regex("ytInitialPlayerResponse = (\\{.*\\})")
                    .find(scriptElement)
                    ?.groupValues ?: return null

                if (matchGroup.isEmpty()) return null
                if (matchGroup.size == 1) {
                    return gson.b(
                        StreamingPlayerData::class.java, matchGroup.first()
                    ) ?: return null
                }
                return gson.b(
                    StreamingPlayerData::class.java, matchGroup.last()
                ) ?: return null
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
                val ytPlayerJsonList = list.map { e -> e.N() }
                    .filter { it.isNotEmpty() || !it.isBlank() }

                // Only the first script mentioning CLIENT_CANARY_STATE is searched for a
                // ytcfg.set({...}) call.
                val ytPlayerJson = ytPlayerJsonList
                    .firstOrNull { s -> s.contains("CLIENT_CANARY_STATE") } ?: return null

                val matchGroup = Regex("ytcfg\\.set\\((\\{.*\\})\\)").find(ytPlayerJson)?.groupValues
                if (matchGroup.isNullOrEmpty()) return null
                if (matchGroup.size == 1) {
                    val playerJsonData = gson.b(
                        PlayerJsonData::class.java, matchGroup.first()
                    ) ?: return null

                    // Fallback order is playerJsUrl, then the jsUrl of the web watch, short watch
                    // and preview watch contexts. The result is null if all are absent.
                    val playerPath = playerJsonData.playerJsUrl ?: playerJsonData.webPlayerContextConfigs?.mWebWatch?.jsUrl
                    ?: playerJsonData.webPlayerContextConfigs?.mShortWatch?.jsUrl ?: playerJsonData.webPlayerContextConfigs?.mPreviewWatch?.jsUrl

                    return playerPath
                } else {
                    val playerJsonData = gson.b(
                        PlayerJsonData::class.java, matchGroup.last()
                    ) ?: return null

                    val playerPath = playerJsonData.playerJsUrl ?: playerJsonData.webPlayerContextConfigs?.mWebWatch?.jsUrl
                    ?: playerJsonData.webPlayerContextConfigs?.mShortWatch?.jsUrl ?: playerJsonData.webPlayerContextConfigs?.mPreviewWatch?.jsUrl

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
                val src = list.map { e -> e.d("src") }
                    .filter { it.isNotEmpty() || !it.isBlank() }

                val regex = Regex("\\/s\\/player\\/[a-zA-Z0-9-_.\\/]+\\/base\\.js")
                val result = src.firstOrNull { s -> regex.containsMatchIn(s) }

                return result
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
