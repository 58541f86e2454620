/*
 * Declares one Retrofit GET whose whole target comes from its @Url argument, with the response
 * parsed into TimedText.
 */
package com.evbedex.romadianashow.source.caption

import com.evbedex.romadianashow.domain.data.entity.caption.TimedText
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The caption tracks of the video host, answered as timed-text XML (TikXml). A track's baseUrl is
 * a whole URL, so it replaces the Retrofit base URL.
 */
interface CaptionService {

    @GET
    suspend fun getCaption(@Url url: String): TimedText
}
