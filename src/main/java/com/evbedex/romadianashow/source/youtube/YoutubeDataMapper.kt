/*
 * Maps the ytandroidktx player response to YoutubeData, the shape DownloadRepositoryImpl picks
 * streams from. toYoutubeFormat flattens each format, and toYoutubeData groups the adaptive ones
 * by container and pairs each video with one audio.
 */
package com.evbedex.romadianashow.source.youtube

import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeAdaptive
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeAdaptiveFormat
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeCaption
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeData
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeFormat
import com.evbedex.romadianashow.domain.extension.VideoQuality

import github.luthfipun.ytandroidktx.data.StreamingPlayerData

/**
 * The app's view of a player response: the progressive formats as mixed, the adaptive video
 * formats by container, each paired with that container's audio of the highest bitrate, and the
 * caption tracks behind an "Off" header. adaptive is null when the host sent no adaptive formats.
 */
fun StreamingPlayerData.toYoutubeData(): YoutubeData {
    // Null, not empty, when the response has no streaming data or no adaptive list; this null is
    // what leaves adaptive null below.
    val adaptiveFormats = streamingData?.adaptiveFormats?.map { it.toYoutubeFormat() }
    fun byContainer(container: String): List<YoutubeAdaptiveFormat> {
        val formats = adaptiveFormats.orEmpty()
        // One audio per container, the one with the highest bitrate. maxByOrNull gives null when
        // the container has no audio, and every video of that container then carries null audio,
        // which startDownload skips.
        val audio = formats.filter { it.mimeType.startsWith("audio/$container") }.maxByOrNull { it.bitrate }
        // Matched by mime prefix, so video/mp4 selects mp4 video and audio/webm selects webm
        // audio.
        return formats.filter { it.mimeType.startsWith("video/$container") }
            .map { YoutubeAdaptiveFormat(it, audio) }
    }
    return YoutubeData(
        status = playabilityStatus?.status ?: "",
        captions = captions?.playerCaptionsTracklistRenderer?.captionTracks.orEmpty().map {
            // Missing track fields become empty strings, so every track keeps a place in the list.
            YoutubeCaption(it.baseUrl ?: "", it.name?.simpleText ?: "", it.languageCode ?: "")
        },
        captionsHeader = YoutubeCaption("", "Off", ""),
        mixed = streamingData?.formats.orEmpty().map { it.toYoutubeFormat() },
        adaptive = adaptiveFormats?.let { YoutubeAdaptive(byContainer("mp4"), byContainer("webm")) }
    )
}

/**
 * A missing url or mimeType becomes "". An absent quality reaches fromKey as "". contentLength
 * arrives as a string and becomes null when absent or not a number.
 */
private fun StreamingPlayerData.Format.toYoutubeFormat() = YoutubeFormat(
    itag = itag,
    url = url ?: "",
    mimeType = mimeType ?: "",
    quality = VideoQuality.fromKey(quality ?: ""),
    bitrate = bitrate,
    contentLength = contentLength?.toLongOrNull()
)
