package github.luthfipun.ytandroidktx.core

import okhttp3.OkHttpClient

class YTAndroidDecipher(builder: Builder) {
    val service: YTAndroidDecipherService

    class Builder {
        lateinit var mService: YTAndroidDecipherService
        var playerUrl: String? = null
        var httpClient: OkHttpClient? = null
    }

    init {
        // Throws UninitializedPropertyAccessException if mService was never assigned on the
        // builder.
        service = builder.mService
    }
}
