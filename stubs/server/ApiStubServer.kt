/*
 * Stub server for the app's video API and member API (the real hosts can't be had here). It runs
 * on loopback and answers from the stub catalogue stubs/data/catalogue.json: the start config and
 * ad units, home sections, the channel list, a channel's videos page by page, search by the words
 * of a title, suggestions from the same channel, and the member API's users (kept as they are
 * sent; it never marks a user subscribed on its own).
 * Start: ApiStubServer().start(); then point the app at it with the system properties that
 * AppConfig reads (apply() sets them). `main` runs it on its own.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/** newPackage: the start config names this package as the app's new one (isNew), as a moved app's does. */
class ApiStubServer(port: Int = 0, dataDir: File = findDataDir(), private val newPackage: String? = null) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val catalogue = JsonParser.parseString(File(dataDir, "catalogue.json").readText()).asJsonObject
    private val users = mutableMapOf<String, JsonObject>()
    private val gson = Gson()

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/api/v3/") { exchange -> answer(exchange) { video(exchange) } }
        server.createContext("/api/client/") { exchange -> answer(exchange) { member(exchange) } }
        server.createContext("/thumb/") { exchange -> image(exchange) }
        server.createContext("/channel/") { exchange -> image(exchange) }
    }

    private val placeholder = File(dataDir, "placeholder.png").readBytes()

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** Points the app's video and member API at this server. */
    fun apply() = apply {
        System.setProperty("romadianashow.api", "${url}api/v3/")
        System.setProperty("romadianashow.member", "${url}api/client/")
    }

    private fun channels() = catalogue.getAsJsonArray("channels").map { it.asJsonObject }

    /** Every video as the API gives it: channelId is its channel's ids, thumb a full URL. */
    private fun videos() = channels().flatMap { channel ->
        channel.getAsJsonArray("videos").map { it.asJsonObject to channel }
    }

    private fun videoJson(video: JsonObject, channel: JsonObject) = JsonObject().apply {
        addProperty("id", video["id"].asInt)
        addProperty("ids", video["ids"].asString)
        addProperty("title", video["title"].asString)
        addProperty("thumb", url + video["thumb"].asString)
        addProperty("channelId", channel["ids"].asString)
    }

    private fun List<Pair<JsonObject, JsonObject>>.toJson() =
        JsonArray().also { array -> forEach { (video, channel) -> array.add(videoJson(video, channel)) } }

    private fun video(exchange: HttpExchange): JsonElement? {
        val path = exchange.requestURI.path.removePrefix("/api/v3/").trimEnd('/').split("/")
        val query = query(exchange)
        val newest = videos().sortedByDescending { it.first["publishedAt"].asString }
        return when {
            path == listOf("app") -> catalogue["app"].deepCopy().asJsonObject.apply {
                if (newPackage != null) { addProperty("isNew", true); addProperty("newPackage", newPackage) }
            }
            path == listOf("admob") -> catalogue["admob"]
            path == listOf("home") -> JsonObject().apply {
                add("banner", newest.take(BANNER).toJson())
                add("most", videos().sortedByDescending { it.first["views"].asLong }.take(SECTION).toJson())
                add("latest", newest.take(SECTION).toJson())
            }
            path == listOf("channels") -> JsonArray().also { array ->
                channels().forEach { channel ->
                    array.add(JsonObject().apply {
                        addProperty("id", channel["id"].asInt)
                        addProperty("ids", channel["ids"].asString)
                        addProperty("title", channel["title"].asString)
                        addProperty("thumb", url + channel["thumb"].asString)
                    })
                }
            }
            path.size == 3 && path[0] == "channels" && path[2] == "videos" -> {
                val page = query["page"]?.toIntOrNull() ?: 1
                val channel = channels().find { it["id"].asString == path[1] } ?: return null
                newest.filter { it.second == channel }.drop((page - 1) * PAGE).take(PAGE).toJson()
            }
            path == listOf("search") -> {
                val words = query["q"].orEmpty().lowercase().split(" ").filter { it.isNotBlank() }
                newest.filter { (video, _) ->
                    val title = video["title"].asString.lowercase().split(" ")
                    words.isNotEmpty() && words.all { it in title }
                }.toJson()
            }
            path.size == 3 && path[0] == "videos" && path[2] == "suggestions" -> {
                val (_, channel) = videos().find { it.first["id"].asString == path[1] } ?: return null
                newest.filter { it.second == channel && it.first["id"].asString != path[1] }.toJson()
            }
            else -> null
        }
    }

    private fun member(exchange: HttpExchange): JsonElement? {
        if (exchange.requestURI.path.trimEnd('/') != "/api/client/users" || exchange.requestMethod != "POST") return null
        val user = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        val email = user["email"]?.asString ?: return null
        return synchronized(users) {
            user.addProperty("id", users[email]?.get("id")?.asInt ?: (users.size + 1))
            users[email] = user
            user
        }
    }

    private fun answer(exchange: HttpExchange, body: () -> JsonElement?) {
        val json = try {
            body()
        } catch (e: Exception) {
            null
        }
        val bytes = gson.toJson(json ?: JsonObject().apply { addProperty("error", "not found") }).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (json == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun image(exchange: HttpExchange) {
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, placeholder.size.toLong())
        exchange.responseBody.use { it.write(placeholder) }
    }

    private fun query(exchange: HttpExchange) = exchange.requestURI.rawQuery.orEmpty().split("&")
        .filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    companion object {
        const val BANNER = 5
        const val SECTION = 10
        const val PAGE = 4

        /** stubs/data, from the repository root or from one of its modules. */
        fun findDataDir(): File =
            generateSequence(File("").absoluteFile) { it.parentFile }
                .map { File(it, "stubs/data") }
                .first { File(it, "catalogue.json").exists() }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiStubServer(args.firstOrNull()?.toInt() ?: 0).start()
            println("video API: ${server.url}api/v3/  member API: ${server.url}api/client/")
        }
    }
}
