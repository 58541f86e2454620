package com.evbedex.romadianashow.presenter.component.navigation

import com.evbedex.romadianashow.domain.common.VideoPlayerParam
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.util.encode
import com.google.gson.Gson

/**
 * Construye la ruta de navegación para el VideoDetailScreen.
 *
 * @param video El objeto de video con los datos del episodio.
 * @return String con la ruta completa: "detail/{id}/{ids}/{title}/{thumb}/{channelId}/{recentPercent}"
 */

fun videoDetailRoute(video: Video): String {
    // Codificar cualquier valor que pueda ser problemático con contrabarras o caracteres especiales
    val encodedIds = video.ids.encode()
    val encodedTitle = video.title.encode()
    val encodedThumb = video.thumb.encode()
    val encodedChannelId = video.channelId.encode()

    // id and recentPercent are inserted without encode, so they must print as an Int and a Float
    // for the detail route to match.
    return "detail/${video.id}/$encodedIds/$encodedTitle/$encodedThumb/$encodedChannelId/${video.recentPercent}"
}


/**
 * Builds exactly the same string as videoDetailRoute, so the two must change together.
 */
fun videoDetailPath(video: Video): String {
    // Codificar cualquier valor que pueda ser problemático con contrabarras o caracteres especiales
    val encodedIds = video.ids.encode()
    val encodedTitle = video.title.encode()
    val encodedThumb = video.thumb.encode()
    val encodedChannelId = video.channelId.encode()

    return "detail/${video.id}/$encodedIds/$encodedTitle/$encodedThumb/$encodedChannelId/${video.recentPercent}"
}

fun playerRoute(param: VideoPlayerParam?): String {
    // Codificar cualquier valor que pueda ser problemático con contrabarras o caracteres especiales
    val json = Gson().toJson(param, VideoPlayerParam::class.java)
    val encodedParam = json.encode()

    return "player/$encodedParam"
}
