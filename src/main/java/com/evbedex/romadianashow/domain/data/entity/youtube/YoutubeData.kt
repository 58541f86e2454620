/*
 * Groups what one video can play. mixed lists single-file streams, adaptive lists video streams
 * paired with audio per container, and captions lists the tracks, with captionsHeader as the entry
 * for no captions.
 */
package com.evbedex.romadianashow.domain.data.entity.youtube

import com.evbedex.romadianashow.domain.extension.VideoQuality

/**
 * The streams and caption tracks of one video, as the player and the downloads read them. status
 * is the host's playability status: only "OK" comes with streams.
 */
data class YoutubeData(
    val status: String,
    val captions: List<YoutubeCaption>,
    val captionsHeader: YoutubeCaption,
    val mixed: List<YoutubeFormat>,
    val adaptive: YoutubeAdaptive?
)

/**
 * One stream. url is empty when the host's signature could not be deciphered. quality is the
 * host's quality key (audio streams carry one too), null for a key outside VideoQuality's.
 */
data class YoutubeFormat(
    val itag: Int,
    val url: String,
    val mimeType: String,
    val quality: VideoQuality?,
    val bitrate: Int,
    val contentLength: Long?
)

/**
 * The adaptive streams by container: each item is a video stream with the best audio stream of
 * the same container.
 */
data class YoutubeAdaptive(
    val mp4: List<YoutubeAdaptiveFormat>,
    val webm: List<YoutubeAdaptiveFormat>
)

/**
 * audio is nullable, so an item can hold a video stream with no audio stream to pair with it.
 */
data class YoutubeAdaptiveFormat(val format: YoutubeFormat, val audio: YoutubeFormat?)
