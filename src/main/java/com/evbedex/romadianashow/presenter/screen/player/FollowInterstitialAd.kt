/*
 * Keeps video playback in step with an interstitial ad. Each call reads the ad's current status,
 * pauses the player while the ad is showing and resumes it once the ad has been viewed. Other
 * statuses change nothing.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.State
import com.evbedex.romadianashow.domain.common.InterstitialAdState
import com.evbedex.romadianashow.domain.extension.AdStatus
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FollowInterstitialAd(
    val state: State<InterstitialAdState?>,
    val player: ExoPlayer,
) {

    /**
     * A null state or null status falls to else, and the player is left untouched. Player calls
     * run only on Dispatchers.Main.
     */
    suspend operator fun invoke() {
        // Branches on the ordinal of the interstitial ad's AdStatus
        when (state.value?.status?.ordinal) {
            AdStatus.VIEWED.ordinal -> {
                withContext(Dispatchers.Main) {
                    // Because of the isPlaying checks, a repeated call with the same status issues
                    // no further play or pause.
                    if (!player.isPlaying) {
                        player.play()
                    }
                }
            }
            AdStatus.SHOWING.ordinal -> {
                withContext(Dispatchers.Main) {
                    if (player.isPlaying) {
                        player.pause()
                    }
                }
            }
            else -> Unit
        }
    }

}
