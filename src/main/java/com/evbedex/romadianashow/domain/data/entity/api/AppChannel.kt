/*
 * A channel from the API: numeric id, ids string, title and thumb.
 */
package com.evbedex.romadianashow.domain.data.entity.api

data class AppChannel(
    val id: Int,
    val ids: String,
    val title: String,
    val thumb: String
)
