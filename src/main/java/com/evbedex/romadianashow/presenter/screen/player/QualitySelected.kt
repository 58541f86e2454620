/*
 * Applies a picked quality or asks for a subscription instead. A premium user gets any quality.
 * Otherwise, including when no user is loaded, a quality whose high height exceeds 480 opens the
 * subscribe dialog, and any other quality is applied.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.State

import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.data.entity.youtube.UserQuality
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel

import kotlin.Unit

internal class QualitySelected(
    private val qualityState: State<AppUser?>,
    private val mainViewModel: MainViewModel,
    private val playerViewModel: PlayerViewModel
) : Function1<UserQuality, Unit> {
    override fun invoke(p1: UserQuality) {
        // Qualities above 480 are only applied directly for flagged users
        qualityState.value?.let {
            if (it.isPremium) {
                playerViewModel.setQuality(quality = p1)
            } else {
                // For example, a height of 720 shows the dialog, while exactly 480 is applied.
                if (p1.quality.high.height > 480) {
                    mainViewModel.showSubscribeDialog(true)
                } else {
                    playerViewModel.setQuality(quality = p1)
                }
            }
        } ?: run {
            // A null user takes the same path as a non-premium one.
            if (p1.quality.high.height > 480) {
                mainViewModel.showSubscribeDialog(true)
            } else {
                playerViewModel.setQuality(quality = p1)
            }
        }
    }
}
