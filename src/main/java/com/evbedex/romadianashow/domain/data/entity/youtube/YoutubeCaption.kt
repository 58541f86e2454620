package com.evbedex.romadianashow.domain.data.entity.youtube

/**
 * One caption track of a video. An empty baseUrl and languageCode stand for "no captions" (the
 * header row of the caption list).
 */
data class YoutubeCaption(
    val baseUrl: String,
    val name: String,
    val languageCode: String
)
