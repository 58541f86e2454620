package com.evbedex.romadianashow.domain.config

object AppConfig {
    /**
     * Strips the trailing "api/v3/" path, so baseUrl ends at the host's root slash.
     */
    val baseUrl = "https://video.streaming.example/api/v3/"
        .replace("api/v3/", "")
}
