package github.luthfipun.ytandroidktx.core

import okhttp3.OkHttpClient

class YTAndroidApiClient(builder: Builder) {
    /**
     * Read once at construction. mService is lateinit, so it must be assigned on the builder first
     * or this throws UninitializedPropertyAccessException.
     */
    val service: YTAndroidApiClientService = builder.mService

    class Builder {
        lateinit var mService: YTAndroidApiClientService
        var httpClient: OkHttpClient? = null
    }

}
