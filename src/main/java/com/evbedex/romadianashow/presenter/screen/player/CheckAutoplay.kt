/*
 * Runs one pass of player-screen checks against snapshots of Compose state and reacts with side
 * effects. The checks run in order, and none of them stops the others. First it may show an
 * interstitial ad near the end of a video, or after a seek to the middle of a long one. Next it
 * raises the ended dialog, then may reset the quality near the end. Last, during background play
 * it suspends for ten seconds and hides the controls. Callers should expect this function to stay
 * suspended that long.
 */
package com.evbedex.romadianashow.presenter.screen.player

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evbedex.romadianashow.domain.common.InterstitialAdState
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.data.entity.youtube.UserQuality
import com.evbedex.romadianashow.domain.extension.AdStatus
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.domain.util.findActivity
import com.evbedex.romadianashow.domain.util.isPremium
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.google.android.exoplayer2.Player
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

suspend fun checkAutoplay(
    playbackState: State<Int>,
    isSeeking: State<Boolean>,
    positionMs: State<Long>,
    durationMs: State<Long>,
    adState: State<InterstitialAdState?>,
    isAutoplay: State<Boolean>,
    playlist: State<List<Any?>>,
    currentItemId: State<Any?>,
    qualityState: State<Pair<UserQuality, Boolean>>,
    userState: State<AppUser?>,
    playerViewModel: PlayerViewModel,
    isBackgroundPlay: State<Boolean>,
    lastSeekMs: State<Long>,
    mainViewModel: MainViewModel,
    context: Context,
    isEndedDialogShown: MutableState<Boolean>,
) {
    // Interstitial at the end of the video, or after landing in the middle of a long one
    if (playbackState.value == Player.STATE_READY &&
        !isSeeking.value
            && (
            (positionMs.value >= durationMs.value - 1_000 && durationMs.value > 0) ||
                    (durationMs.value >= 10.minutes.inWholeMilliseconds &&
                            lastSeekMs.value in (durationMs.value / 2)..(durationMs.value / 2) +
                    3.seconds.inWholeMilliseconds)
            )
    ) {
        // A null ad state skips the block. The second branch of the guard above fires for videos
        // of at least ten minutes when the last seek landed in the three seconds after the
        // midpoint. For example, with a 1,200,000 ms duration that window is 600,000..603,000 ms.
        adState.value?.let { ad ->
            if (ad.user.isPremium()) {
                mainViewModel.reloadAd()
                return@let
            }
            // Only a LOADED status leads to showing or reloading; every other status does nothing
            // here.
            when (ad.status) {
                AdStatus.LOADED -> {
                    if (ad.ad != null) {
                        // If no Activity can be found from the context, the ad is reloaded instead
                        // of shown.
                        context.findActivity()?.let {
                            mainViewModel.showAd(it, ad.ad)
                        } ?: run {
                            mainViewModel.reloadAd()
                        }
                    } else mainViewModel.reloadAd()
                }
                else -> {}
            }
        }
    }

    // The playlist test also passes for the last item. For example, the current item at index 2 of
    // a three-item list gives 2 == 3 - 1. It passes for an empty list too, because indexOf gives
    // -1 and size - 1 is also -1.
    if (playbackState.value == Player.STATE_ENDED &&
        (!isAutoplay.value || (playlist.value.indexOf(currentItemId.value) == playlist.value.size - 1)) &&
        positionMs.value >= durationMs.value - 2_000 &&
        durationMs.value > 0
    ) {
        // Playback ended and nothing is queued to autoplay
        isEndedDialogShown.value = true
    }

    // HQ
    if (
        playbackState.value == Player.STATE_READY &&
        durationMs.value > 0 &&
        qualityState.value.second &&
        positionMs.value >= (
                durationMs.value - 2_000
                ) &&
        !isSeeking.value &&
            qualityState.value.first.quality.high.height != 480
    ) {
        // Runs within two seconds of the end when the quality flag is set and the current height
        // is not exactly 480. Users who are signed out, or signed in but not subscribed, are
        // capped at VideoQuality.large when the height is above 480. Subscribers, and heights
        // below 480, keep the current quality.
        if (userState.value == null) {
            if (qualityState.value.first.quality.high.height > 480) {
                playerViewModel.setQuality(UserQuality(VideoQuality.large))
            } else {
                playerViewModel.setQuality(qualityState.value.first)
            }
        } else {
            if (userState.value?.isSubscribed == true) {
                playerViewModel.setQuality(qualityState.value.first)
            } else if (qualityState.value.first.quality.high.height > 480) {
                playerViewModel.setQuality(UserQuality(VideoQuality.large))
            } else {
                playerViewModel.setQuality(qualityState.value.first)
            }
        }
    }

    // Only the IDLE and READY states count, so buffering or ended playback in the background
    // leaves the controls as they are.
    if ((isBackgroundPlay.value && playbackState.value == Player.STATE_IDLE) ||
        (isBackgroundPlay.value && playbackState.value == Player.STATE_READY)) {
        delay(
            TimeUnit.SECONDS.toMillis(10)
        )
        playerViewModel.setControlsVisible(false)
    }
}
