/*
 * Plays one video with the YouTube Android Player API. createIntent writes the video id under
 * "DATA" and the player key under "KEY". onCreate reads both extras and initializes the player
 * view with this activity as the initialization listener. On success the stored id is loaded, and
 * on failure the activity finishes.
 */
package com.evbedex.romadianashow.mvvm.player

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.evbedex.romadianashow.databinding.ActivityYoutubeBinding
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer

class YoutubeActivity : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener {
    lateinit var binding: ActivityYoutubeBinding
    companion object {
        fun createIntent(context: Context, videoId: String, playerKey: String): Intent {
            return Intent(context, YoutubeActivity::class.java).apply {
                putExtra("DATA", videoId)
                putExtra("KEY", playerKey)
            }
        }
    }

    var videoId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityYoutubeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        videoId = intent.getStringExtra("DATA")
        // When the KEY extra is missing, a fixed fallback string is used so that initialize always
        // gets a non-null key.
        val apiKey = intent.getStringExtra("KEY") ?: "xxx"
        binding.player.initialize(apiKey, this)
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, error: YouTubeInitializationResult?) {
        // Any initialization error closes the screen without showing a message.
        finish()
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, wasRestored: Boolean) {
        // The player parameter is nullable in this callback, so a null player loads nothing.
        player?.loadVideo(videoId)
    }
}
