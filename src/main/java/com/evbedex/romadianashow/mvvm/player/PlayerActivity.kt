/*
 * Plays one video full screen with the YouTube player view in the layout, using the video id
 * carried in the "DATA" extra that newInstance writes. onCreate first subscribes to the view
 * model's AdMob data; when it carries a non-empty interstitial unit id, an interstitial ad is
 * loaded into interstitialAd. It then reads the video id, ties the player view to this activity's
 * lifecycle and registers this activity as its listener. The video loads only when onReady fires,
 * and any player error shows an alert and closes the screen. Back presses open a confirmation
 * dialog instead of leaving at once.
 */
package com.evbedex.romadianashow.mvvm.player

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.base.extension.alert
import com.evbedex.romadianashow.base.extension.observe
import com.evbedex.romadianashow.databinding.ActivityPlayerBinding
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener

import org.koin.androidx.viewmodel.ext.android.viewModel

class PlayerActivity :
    AppCompatActivity(),
    YouTubePlayerListener {

    private lateinit var _binding: ActivityPlayerBinding
    /**
     * Reading binding before onCreate assigns _binding throws, because the lateinit field is still
     * unset.
     */
    private val binding get() = _binding

    private val viewModel by viewModel<PlayerViewModel>()
    /**
     * Set from the intent in onCreate and read later by onReady to choose the video to load.
     */
    var videoId: String? = null
    /**
     * Holds the loaded interstitial ad; it is set back to null when loading fails, when showing
     * fails, when the ad is dismissed and in onDestroy.
     */
    var interstitialAd: InterstitialAd? = null

    /**
     * The default back behaviour is not invoked, so leaving goes only through the dialog: Yes uses
     * ExitClickListener with this activity and No uses DismissClickListener.
     */
    override fun onBackPressed() {
        this.let { activity ->
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(getString(R.string.txt_message_exit_player))
            builder.setPositiveButton(getString(R.string.txt_yes), ExitClickListener(activity))
            builder.setNegativeButton(getString(R.string.txt_no), DismissClickListener)
            builder.show()
        }
    }

    companion object {
        /**
         * Puts the video id under "DATA" and appId under "APP_ID" in an intent that targets this
         * activity.
         */
        fun newInstance(context: Context, id: String, appId: String): Intent {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("DATA", id)
            intent.putExtra("APP_ID", appId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Observed with this activity as lifecycle owner, so the block runs for each AdMob value
        // the view model publishes; a null or empty interstitial id skips ad loading.
        observe(this, viewModel.admobData) {
            it.interstitial?.let { interstitial ->
                if (interstitial.isNotEmpty()) {
                    val adRequest = AdRequest.Builder().build()
                    InterstitialAd.load(
                        this,
                        interstitial,
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                // A failed load leaves no ad reference behind.
                                interstitialAd = null
                            }

                            override fun onAdLoaded(loadedAd: InterstitialAd) {
                                interstitialAd = loadedAd
                                interstitialAd?.let { ad ->
                                    ad.fullScreenContentCallback =
                                        object : FullScreenContentCallback() {
                                            // Dismissing the ad also closes the player screen.
                                            override fun onAdDismissedFullScreenContent() {
                                                interstitialAd = null
                                                this@PlayerActivity.finish()
                                            }

                                            // A failed show only drops the reference; the activity
                                            // stays open.
                                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                                interstitialAd = null
                                            }
                                        }
                                }
                            }
                        }
                    )
                }
            }
        }

        // The cast throws when the DATA extra is missing; an empty id instead shows an error alert
        // and requests finish.
        videoId = intent.getStringExtra("DATA") as String
        if (videoId!!.isEmpty()) {
            alert(binding.container, getString(R.string.txt_some_errors))
            finish()
        }

        // As a lifecycle observer, the player view receives this activity's lifecycle events.
        lifecycle.addObserver(binding.player)

        binding.player.enterFullScreen()
        // Only the listener is attached here; the video itself waits for onReady.
        binding.player.addYouTubePlayerListener(this)
    }

    override fun onApiChange(youTubePlayer: YouTubePlayer) {}

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {}

    /**
     * Any player error shows the error's enum name in an alert and closes the activity.
     */
    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
        alert(binding.container, error.name)
        finish()
    }

    override fun onPlaybackQualityChange(
        youTubePlayer: YouTubePlayer,
        playbackQuality: PlayerConstants.PlaybackQuality
    ) {
    }

    override fun onPlaybackRateChange(
        youTubePlayer: YouTubePlayer,
        playbackRate: PlayerConstants.PlaybackRate
    ) {
    }

    /**
     * Starts the stored video at 0 seconds once the player is ready; a null videoId loads nothing.
     */
    override fun onReady(youTubePlayer: YouTubePlayer) {
        videoId?.let {
            youTubePlayer.loadVideo(it, 0f)
        }
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {}

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {}

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {}

    override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {}

    /**
     * Drops the ad reference and releases the player before the superclass teardown runs.
     */
    override fun onDestroy() {
        interstitialAd?.let {
            interstitialAd = null
        }
        binding.player.release()
        super.onDestroy()
    }
}
