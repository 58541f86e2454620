package com.evbedex.romadianashow.domain.extension

import androidx.annotation.Keep

/**
 * The life of one ad. FollowInterstitialAd branches on the ordinals: 2 (VIEWED, a full-screen ad was
 * dismissed) resumes the player and 3 (SHOWING) pauses it, so keep this order.
 */
@Keep
enum class AdStatus {
    LOADING,
    LOADED,
    VIEWED,
    SHOWING,
    FAILED
}
