package github.luthfipun.ytandroidktx.core

import okhttp3.OkHttpClient

class YTAndroidDecipher(builder: Builder) {
    val service: YTAndroidDecipherService

    class Builder {
        lateinit var service: YTAndroidDecipherService
        var mDecipherURL: String? = null
        var okHttpClient: OkHttpClient? = null
    }

    /**
     * Asks the decipher service for the plain signature of one enciphered signature of the player
     * at playerUrl. Null when the service refuses it; a failed call throws.
     */
    fun decipher(playerUrl: String, signature: String): String? {
        val request = YTAndroidDecipherService.DecipherRequest(signature, playerUrl)
        return service.decryptSignature(request).execute().body()?.decryptedSignature
    }

    init {
        // Throws UninitializedPropertyAccessException if service was never assigned on the
        // builder.
        service = builder.service
    }
}
