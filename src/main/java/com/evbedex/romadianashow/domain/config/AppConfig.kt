package com.evbedex.romadianashow.domain.config

/**
 * The hosts the app talks to. Each URL is read when it is used, from a system property that
 * points it elsewhere (the stub servers on this machine), and defaults to the app's own host.
 */
object AppConfig {
    /** The video API ("romadianashow.api"). */
    val apiUrl: String
        get() = System.getProperty("romadianashow.api", "https://video.app.example/api/v3/")

    /**
     * Strips the trailing "api/v3/" path, so baseUrl ends at the host's root slash.
     */
    val baseUrl get() = apiUrl
        .replace("api/v3/", "")

    /** The member API ("romadianashow.member"). */
    val memberUrl: String
        get() = System.getProperty("romadianashow.member", "https://member.app.example/api/client/")

    /** The decipher service of the video host ("romadianashow.decipher"); a base URL ending in "/". */
    val decipherUrl: String
        get() = System.getProperty("romadianashow.decipher", "https://video.app.example/decipher/")
}
