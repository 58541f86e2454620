/*
 * Declares the single kind of content a preview item can carry.
 */
package com.evbedex.romadianashow.presenter.component.player

/**
 * What an item of the controls' "more" preview holds: THUMBNAIL, a video's thumbnail URL.
 */
enum class ViewContent {
    THUMBNAIL
}
