/*
 * Starts playback once the open ad's state reports LOADED. The player call runs on the main
 * thread, and nothing here ever pauses.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.State
import com.evbedex.romadianashow.domain.common.OpenAdState
import com.evbedex.romadianashow.domain.extension.AdStatus
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayOnOpenAdLoaded(
    val state: State<OpenAdState?>,
    val player: ExoPlayer,
) {

    /**
     * Only LOADED acts. Any other status, a null status or a null state leaves the player as it
     * is. Unlike FollowInterstitialAd, this matches the constant, not its ordinal.
     */
    suspend operator fun invoke() {
        when (state.value?.status) {
            AdStatus.LOADED -> {
                withContext(Dispatchers.Main) {
                    // Checking isPlaying first means no further play() call is made for a repeated
                    // LOADED call, or for one made after playback has already started.
                    if (!player.isPlaying) {
                        player.play()
                    }
                }
            }
            else -> Unit
        }
    }

}
