/*
 * Lists the ad states; @Keep stops code shrinking from removing or renaming the constants.
 */
package com.evbedex.romadianashow.domain.extension

import androidx.annotation.Keep

/**
 * The life of one ad. FollowInterstitialAd resumes the player on VIEWED (a full-screen ad was
 * dismissed) and pauses it on SHOWING.
 */
@Keep
enum class AdStatus {
    LOADING,
    LOADED,
    VIEWED,
    SHOWING,
    FAILED
}
