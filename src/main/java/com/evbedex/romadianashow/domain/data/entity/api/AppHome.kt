/*
 * Home content from the API: three video lists, banner, most and latest.
 */
package com.evbedex.romadianashow.domain.data.entity.api

import com.evbedex.romadianashow.domain.data.entity.youtube.Video

data class AppHome(
    val banner: List<Video>,
    val most: List<Video>,
    val latest: List<Video>
)
