/*
 * Declares the one way to fetch a caption track: a track URL in, its parsed timed-text cues out.
 */
package com.evbedex.romadianashow.source.caption

import com.evbedex.romadianashow.domain.data.entity.caption.TimedText

interface CaptionRepository {
    /**
     * The cues of the caption track at url (a YoutubeCaption's baseUrl); throws when the host
     * has no such track.
     */
    suspend fun getCaption(url: String): TimedText
}
