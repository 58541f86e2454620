/*
 * Ad-unit settings as the API returns them; toEntity copies each field into the stored row, with
 * native going into nativeAd.
 */
package com.evbedex.romadianashow.domain.data.entity.api

import com.evbedex.romadianashow.domain.data.entity.database.AdmobEntity

data class AppAdmob(
    val banner: String,
    val interstitial: String,
    val native: String,
    val reward: String,
    val open: String,
) {
    fun toEntity(): AdmobEntity = AdmobEntity(
        banner = banner,
        interstitial = interstitial,
        nativeAd = native,
        reward = reward,
        open = open
    )

}
