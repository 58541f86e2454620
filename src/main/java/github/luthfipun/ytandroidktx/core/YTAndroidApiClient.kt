package github.luthfipun.ytandroidktx.core

import com.google.gson.JsonObject
import github.luthfipun.ytandroidktx.data.StreamingPlayerData
import okhttp3.OkHttpClient

class YTAndroidApiClient(builder: Builder) {
    /**
     * Read once at construction. service is lateinit, so it must be assigned on the builder first
     * or this throws UninitializedPropertyAccessException.
     */
    val service: YTAndroidApiClientService = builder.service

    /**
     * The player response of the player API for videoId, asked as the web client asks it. Null when
     * the API answers with an error code; a failed call throws.
     */
    fun player(videoId: String, apiKey: String?, userAgent: String): StreamingPlayerData? {
        val client = JsonObject()
        client.addProperty("clientName", "WEB")
        client.addProperty("clientVersion", "2.20231003.02.00")
        client.addProperty("userAgent", userAgent)
        val context = JsonObject()
        context.add("client", client)
        val body = JsonObject()
        body.add("context", context)
        body.addProperty("videoId", videoId)
        return service.player(apiKey, body).execute().body()
    }

    class Builder {
        lateinit var service: YTAndroidApiClientService
        var okHttpClient: OkHttpClient? = null
    }

}
