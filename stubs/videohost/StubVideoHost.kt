// Stand-in for the video host (www.youtube.com) that ytandroidktx talks to, on loopback: the watch
// page with its player response, the player API, the decipher service, the media files and the
// caption tracks, all answered from the stub catalogue (stubs/data/catalogue.json) and the small
// media files made for the project (stubs/data/media/). Point the app at it with the system
// property ytandroidktx.host = origin (and a decipher base URL of origin + "/").
package videohost

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Locale

class StubVideoHost(private val dataDir: File = findDataDir()) {

    /** One stream the host offers for every catalogue video; the file is its media. */
    private class Stream(
        val itag: Int, val file: String, val mimeType: String, val quality: String,
        val qualityLabel: String? = null, val width: Int = 0, val height: Int = 0
    )

    private val gson = Gson()
    private val catalogue = JsonParser.parseString(File(dataDir, "catalogue.json").readText()).asJsonObject
    private var server: HttpServer? = null

    /** http://127.0.0.1:<port> once started. */
    lateinit var origin: String
        private set

    fun start(): StubVideoHost {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/watch") { answer(it) { watchPage(it) } }
        http.createContext("/youtubei/v1/player") { answer(it) { playerApi(it) } }
        http.createContext("/decrypt_signature") { answer(it) { decryptSignature(it) } }
        http.createContext("/videoplayback") { answer(it) { media(it) } }
        http.createContext("/api/timedtext") { answer(it) { timedText(it) } }
        http.start()
        server = http
        origin = "http://127.0.0.1:${http.address.port}"
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange, handler: (HttpExchange) -> Unit) {
        try {
            handler(exchange)
        } catch (e: Exception) {
            send(exchange, 500, "text/plain", (e.message ?: "error").toByteArray())
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to
                URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }

    /** The catalogue video with the host id ids, and its channel. */
    private fun findVideo(ids: String?): Pair<JsonObject, JsonObject>? {
        for (channel in catalogue.getAsJsonArray("channels").map { it.asJsonObject }) {
            val video = channel.getAsJsonArray("videos").map { it.asJsonObject }
                .firstOrNull { it.get("ids").asString == ids }
            if (video != null) return video to channel
        }
        return null
    }

    // Watch page and player API

    private fun watchPage(exchange: HttpExchange) {
        val ids = query(exchange)["v"]
        val title = findVideo(ids)?.first?.get("title")?.asString ?: "YouTube"
        val config = mapOf(
            "CLIENT_CANARY_STATE" to "none",
            "PLAYER_JS_URL" to PLAYER_JS_PATH,
            "WEB_PLAYER_CONTEXT_CONFIGS" to mapOf(
                "WEB_PLAYER_CONTEXT_CONFIG_ID_KEVLAR_WATCH" to mapOf("jsUrl" to PLAYER_JS_PATH)
            )
        )
        val page = """<!DOCTYPE html><html><head><title>${escapeXml(title)} - YouTube</title>
            |<script src="$PLAYER_JS_PATH"></script>
            |<script>ytcfg.set(${gson.toJson(config)});</script>
            |</head><body>
            |<script>var ytInitialPlayerResponse = ${gson.toJson(playerResponse(ids))};</script>
            |</body></html>""".trimMargin()
        send(exchange, 200, "text/html; charset=utf-8", page.toByteArray())
    }

    private fun playerApi(exchange: HttpExchange) {
        val body = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
        val ids = body.get("videoId")?.asString
        send(exchange, 200, "application/json", gson.toJson(playerResponse(ids)).toByteArray())
    }

    /**
     * The host's player response. A video outside the catalogue gets the host's error answer. The
     * progressive format carries its signature in its url; the adaptive ones carry it enciphered.
     */
    private fun playerResponse(ids: String?): Map<String, Any> {
        val (video, channel) = findVideo(ids)
            ?: return mapOf("playabilityStatus" to mapOf("status" to "ERROR", "reason" to "Video unavailable"))
        val id = video.get("ids").asString
        val captionTracks = video.getAsJsonArray("captions").map { it.asString }.map { lang ->
            mapOf(
                "baseUrl" to "$origin/api/timedtext?v=$id&lang=$lang",
                "name" to mapOf("simpleText" to Locale(lang).getDisplayLanguage(Locale.ENGLISH)),
                "vssId" to ".$lang",
                "languageCode" to lang
            )
        }
        return mapOf(
            "playabilityStatus" to mapOf("status" to "OK"),
            "streamingData" to mapOf(
                "expiresInSeconds" to "21540",
                "formats" to STREAMS.filter { it.itag == 18 }.map { format(id, it, ciphered = false) },
                "adaptiveFormats" to STREAMS.filter { it.itag != 18 }.map { format(id, it, ciphered = true) }
            ),
            "captions" to mapOf("playerCaptionsTracklistRenderer" to mapOf("captionTracks" to captionTracks)),
            "videoDetails" to mapOf(
                "videoId" to id,
                "title" to video.get("title").asString,
                "lengthSeconds" to (DURATION_MS / 1000).toString(),
                "channelId" to channel.get("ids").asString,
                "author" to channel.get("title").asString,
                "viewCount" to video.get("views").asString
            )
        )
    }

    private fun format(id: String, stream: Stream, ciphered: Boolean): Map<String, Any?> {
        val size = File(dataDir, "media/${stream.file}").length()
        val url = "$origin/videoplayback?id=$id&itag=${stream.itag}"
        val signature = sign(id, stream.itag)
        val format = linkedMapOf<String, Any?>("itag" to stream.itag)
        if (ciphered) {
            format["signatureCipher"] = "s=" + encode(encipher(signature, PLAYER_VERSION)) +
                "&sp=sig&url=" + encode(url)
        } else {
            format["url"] = "$url&sig=$signature"
        }
        format["mimeType"] = stream.mimeType
        format["bitrate"] = size * 8 * 1000 / DURATION_MS
        if (stream.height > 0) {
            format["width"] = stream.width
            format["height"] = stream.height
            format["qualityLabel"] = stream.qualityLabel
        } else {
            format["audioQuality"] = "AUDIO_QUALITY_MEDIUM"
        }
        format["contentLength"] = size.toString()
        format["quality"] = stream.quality
        format["approxDurationMs"] = DURATION_MS.toString()
        return format
    }

    // Signatures

    /** The signature the media endpoint asks of one stream of one video. */
    private fun sign(id: String, itag: Int): String =
        MessageDigest.getInstance("SHA-256").digest("$id/$itag".toByteArray())
            .joinToString("") { "%02X".format(it) }.take(40)

    /**
     * The player's decipher steps for a player version: swap the first character with the one at
     * a, reverse, drop the first b characters, swap the first with the one at c; a, b and c come
     * from the version's first three hex digits.
     */
    private fun decipher(enciphered: String, version: String): String {
        val (a, b, c) = keys(version)
        val s = StringBuilder(enciphered)
        swap(s, a)
        s.reverse()
        s.delete(0, b)
        swap(s, c)
        return s.toString()
    }

    /** The inverse of decipher: what the host puts in a signatureCipher. */
    private fun encipher(signature: String, version: String): String {
        val (a, b, c) = keys(version)
        val s = StringBuilder(signature)
        swap(s, c)
        s.insert(0, sign(signature, b).take(b))
        s.reverse()
        swap(s, a)
        return s.toString()
    }

    private fun keys(version: String) = version.take(3).map { it.digitToInt(16) + 1 }

    private fun swap(s: StringBuilder, at: Int) {
        val i = at % s.length
        val first = s[0]
        s.setCharAt(0, s[i])
        s.setCharAt(i, first)
    }

    private fun decryptSignature(exchange: HttpExchange) {
        val body = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
        val version = Regex("/s/player/([^/]+)/").find(body.get("player_url")?.asString ?: "")?.groupValues?.get(1)
        val enciphered = body.get("encrypted_signature")?.asString
        if (version != PLAYER_VERSION || enciphered.isNullOrEmpty()) {
            send(exchange, 400, "application/json", gson.toJson(mapOf("error" to "unknown player or signature")).toByteArray())
            return
        }
        val answer = mapOf("decrypted_signature" to decipher(enciphered, version))
        send(exchange, 200, "application/json", gson.toJson(answer).toByteArray())
    }

    // Media and captions

    /** The media of a stream, whole or the asked byte range; a wrong signature is refused. */
    private fun media(exchange: HttpExchange) {
        val params = query(exchange)
        val id = params["id"] ?: ""
        val stream = STREAMS.firstOrNull { it.itag.toString() == params["itag"] }
        if (findVideo(id) == null || stream == null) return send(exchange, 404, "text/plain", ByteArray(0))
        if (params["sig"] != sign(id, stream.itag)) return send(exchange, 403, "text/plain", ByteArray(0))
        val bytes = File(dataDir, "media/${stream.file}").readBytes()
        // Only the Range header is read, while the real host also accepts the byte range as a
        // range query parameter.
        val range = Regex("bytes=(\\d+)-(\\d*)").find(exchange.requestHeaders.getFirst("Range") ?: "")
        if (range == null) return send(exchange, 200, stream.mimeType.substringBefore(";"), bytes)
        val from = range.groupValues[1].toInt()
        val to = range.groupValues[2].toIntOrNull()?.coerceAtMost(bytes.size - 1) ?: (bytes.size - 1)
        if (from > to) return send(exchange, 416, "text/plain", ByteArray(0))
        exchange.responseHeaders.add("Content-Range", "bytes $from-$to/${bytes.size}")
        send(exchange, 206, stream.mimeType.substringBefore(";"), bytes.copyOfRange(from, to + 1))
    }

    /**
     * A caption track built from the catalogue: the title, then the channel and the views, as
     * timed-text XML or, with fmt=vtt, WebVTT.
     */
    private fun timedText(exchange: HttpExchange) {
        val params = query(exchange)
        val lang = params["lang"]
        val (video, channel) = findVideo(params["v"]) ?: return send(exchange, 404, "text/plain", ByteArray(0))
        if (video.getAsJsonArray("captions").none { it.asString == lang }) {
            return send(exchange, 404, "text/plain", ByteArray(0))
        }
        val half = DURATION_MS / 2
        val cues = listOf(
            video.get("title").asString,
            channel.get("title").asString + " - " + video.get("views").asLong + " views"
        )
        val text = if (params["fmt"] == "vtt") {
            "WEBVTT\nKind: captions\nLanguage: $lang\n\n" + cues.mapIndexed { i, cue ->
                "${vttTime(i * half)} --> ${vttTime((i + 1) * half)}\n$cue\n"
            }.joinToString("\n")
        } else {
            "<?xml version=\"1.0\" encoding=\"utf-8\" ?><timedtext format=\"3\"><body>" +
                cues.mapIndexed { i, cue -> "<p t=\"${i * half}\" d=\"$half\">${escapeXml(cue)}</p>" }
                    .joinToString("") + "</body></timedtext>"
        }
        send(exchange, 200, if (params["fmt"] == "vtt") "text/vtt" else "text/xml", text.toByteArray())
    }

    private fun vttTime(ms: Long) = "%02d:%02d:%02d.%03d".format(ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000)

    private fun escapeXml(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun encode(s: String) = URLEncoder.encode(s, "UTF-8")

    companion object {
        /** The version of the player JS the host serves; its signatures are enciphered for it. */
        const val PLAYER_VERSION = "9c41e7b2"
        private const val PLAYER_JS_PATH = "/s/player/$PLAYER_VERSION/player_ias.vflset/en_US/base.js"

        /** Length of every media file in stubs/data/media/. */
        private const val DURATION_MS = 2000L

        // Every catalogue video gets these same eight files, all of the same short length, while
        // the real host serves each video's own media and formats.
        private val STREAMS = listOf(
            Stream(18, "18.mp4", "video/mp4; codecs=\"avc1.64001f, mp4a.40.2\"", "medium", "360p", 640, 360),
            Stream(134, "134.mp4", "video/mp4; codecs=\"avc1.64001f\"", "medium", "360p", 640, 360),
            Stream(160, "160.mp4", "video/mp4; codecs=\"avc1.64000c\"", "tiny", "144p", 256, 144),
            Stream(140, "140.m4a", "audio/mp4; codecs=\"mp4a.40.2\"", "tiny"),
            Stream(247, "247.webm", "video/webm; codecs=\"vp9\"", "hd720", "720p", 1280, 720),
            Stream(243, "243.webm", "video/webm; codecs=\"vp9\"", "medium", "360p", 640, 360),
            Stream(278, "278.webm", "video/webm; codecs=\"vp9\"", "tiny", "144p", 256, 144),
            Stream(251, "251.webm", "audio/webm; codecs=\"opus\"", "tiny")
        )

        /** stubs/data of the checkout, found from the working directory upwards. */
        fun findDataDir(): File {
            var dir: File? = File(System.getProperty("user.dir")).absoluteFile
            while (dir != null) {
                val data = File(dir, "stubs/data")
                if (File(data, "catalogue.json").isFile) return data
                dir = dir.parentFile
            }
            throw IllegalStateException("stubs/data/catalogue.json not found above " + System.getProperty("user.dir"))
        }
    }
}
