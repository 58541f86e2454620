/*
 * Shows the details of one item passed in through the launching intent, lists suggestions, and
 * plays the item after an optional interstitial ad. Observers on the view model update the loading
 * state, the suggestion list, the playlist button, the ad setup and the player key. The ad setup
 * stores adAppId, which both enables ads and picks which player activity starts. The play buttons
 * go through showAdThenPlay, and startPlayer runs either directly or from the interstitial's
 * dismiss or failure callback. Tapping a suggestion opens another DetailActivity for that item.
 */
package com.evbedex.romadianashow.mvvm.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.base.extension.PlayerTypes
import com.evbedex.romadianashow.base.extension.convertDate
import com.evbedex.romadianashow.base.extension.loadImage
import com.evbedex.romadianashow.base.extension.observe
import com.evbedex.romadianashow.databinding.ActivityDetailBinding
import com.evbedex.romadianashow.mvvm.detail.item.ItemDetail
import com.evbedex.romadianashow.mvvm.detail.suggest.SuggestAdapter
import com.evbedex.romadianashow.mvvm.detail.suggest.item.ItemMedium
import com.evbedex.romadianashow.mvvm.detail.suggest.item.ItemMediumViewHolder
import com.evbedex.romadianashow.mvvm.player.ExoActivity
import com.evbedex.romadianashow.mvvm.player.PlayerActivity
import com.evbedex.romadianashow.mvvm.player.YoutubeActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements the suggestion listener so taps in the suggestion list reach onItemMediumTapped.
 */
class DetailActivity : AppCompatActivity(),
    ItemMediumViewHolder.ItemMediumListener {

    lateinit var binding: ActivityDetailBinding

    private val viewModel: DetailViewModel by viewModel()
    val suggestAdapter: SuggestAdapter = SuggestAdapter()

    /**
     * Set in onCreate from the intent extra; later code dereferences it with !!, so it must be
     * present.
     */
    var detail: ItemDetail? = null

    /**
     * Filled from playerData and passed only to the YouTube player; if it has not arrived yet, an
     * empty key is passed.
     */
    private var playerKey: String? = null
    /**
     * Serves two roles: ads load only when it is non-empty, and startPlayer parses it as a
     * PlayerTypes name.
     */
    private var adAppId: String? = null
    private var adShown: Boolean = false
    /**
     * Holds a loaded interstitial until it is shown; cleared after dismissal or a failed show, so
     * a later play tap starts the player without the ad.
     */
    private var interstitialAd: InterstitialAd? = null

    companion object {
        /**
         * Stores the item under "DATA", the same key onCreate reads back.
         */
        fun newInstance(context: Context, itemDetail: ItemDetail): Intent {
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("DATA", itemDetail)
            return intent
        }
    }

    /**
     * With no appId the player starts at once. With an ad loaded, only the ad is shown here and
     * the player starts from its full-screen callback. If the ad is still loading or failed to
     * load, the player starts directly.
     */
    private fun showAdThenPlay() {
        val appId = adAppId
        if (appId.isNullOrEmpty()) {
            startPlayer()
            return
        }
        val ad = interstitialAd
        if (ad != null) {
            ad.show(this)
        } else {
            startPlayer()
        }
    }

    /**
     * The name is matched case-insensitively, so "youtube" becomes YOUTUBE and opens
     * YoutubeActivity with playerKey. A name matching no constant makes valueOf throw, and the
     * catch falls back to ExoActivity, as does an empty appId.
     */
    private fun startPlayer() {
        val appId = adAppId
        if (appId.isNullOrEmpty()) {
            startActivity(ExoActivity.createIntent(this, detail?.ids ?: ""))
            return
        }
        try {
            val type = PlayerTypes.valueOf(appId.uppercase())
            when (type) {
                PlayerTypes.ORIGIN -> startActivity(detail?.ids?.let {
                    // ORIGIN passes appId itself on to PlayerActivity along with the ids.
                    PlayerActivity.newInstance(this, it, appId)
                })
                PlayerTypes.YOUTUBE -> startActivity(detail?.ids?.let {
                    YoutubeActivity.createIntent(this, it, playerKey ?: "")
                })
                PlayerTypes.EXO -> startActivity(ExoActivity.createIntent(this, detail?.ids ?: ""))
            }
        } catch (e: Exception) {
            startActivity(ExoActivity.createIntent(this, detail?.ids ?: ""))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(viewModel) {

            // Progress and the suggestion views are shown exclusively: loading hides the list and
            // its header.
            observe(loading) {

                binding.txtSuggestion.visibility = if (it) View.GONE else View.VISIBLE
                binding.recyclerView.visibility = if (it) View.GONE else View.VISIBLE
                binding.progress.visibility = if (it) View.VISIBLE else View.GONE
            }

            observe(data) {
                // Each emission is handed to the adapter's add.
                suggestAdapter.add(it)
            }

            // Label, icon and click handler are all rebuilt on each emission, so the button acts
            // on the latest membership value captured in result.
            observe(isList) { result ->
                binding.viewChannelPlaylist.btnList.text =
                    getString(if (result) R.string.txt_remove_to_playlists else R.string.txt_add_to_playlists)
                binding.viewChannelPlaylist.btnList.setCompoundDrawablesWithIntrinsicBounds(
                    if (result) R.drawable.ic_baseline_check_24 else R.drawable.ic_baseline_add_24,
                    0,
                    0,
                    0
                )

                binding.viewChannelPlaylist.btnList.setOnClickListener {
                    if (result) {
                        // Needs both detail and its id to be non-null at tap time.
                        viewModel.removeFromList(detail!!.id!!)
                    } else {
                        viewModel.addToList(detail!!)
                    }
                }
            }

            observe(adData) {
                // Stored before the checks below, so startPlayer sees the latest appId even when
                // no ad unit is configured.
                adAppId = it.appId
                val appId = it.appId
                val banner = it.banner
                val interstitial = it.interstitial
                if (!appId.isNullOrEmpty() && !banner.isNullOrEmpty()) {
                    val adView = AdView(this@DetailActivity)

                    val display = windowManager.defaultDisplay
                    val outMetrics = DisplayMetrics()
                    display.getMetrics(outMetrics)

                    val density = outMetrics.density

                    // The container can still report width 0 before layout, so the screen width is
                    // used instead; e.g. 1080 px at density 2.75 gives a 392 dp adaptive banner.
                    var adWidthPixels = binding.container.width.toFloat()
                    if (adWidthPixels == 0f) {
                        adWidthPixels = outMetrics.widthPixels.toFloat()
                    }

                    val adWidth = (adWidthPixels / density).toInt()
                    val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this@DetailActivity, adWidth)
                    adView.setAdSize(adSize)
                    adView.adUnitId = banner

                    adView.adListener = object : AdListener() {
                        // The banner is attached only once it has loaded; removeAllViews keeps a
                        // later adData emission from stacking a second banner.
                        override fun onAdLoaded() {
                            binding.adBanner.visibility = View.VISIBLE
                            binding.adBanner.removeAllViews()
                            binding.adBanner.addView(adView)
                        }
                    }
                    adView.loadAd(AdRequest.Builder().build())
                }

                if (!appId.isNullOrEmpty() && !interstitial.isNullOrEmpty()) {
                    InterstitialAd.load(
                        this@DetailActivity,
                        interstitial,
                        AdRequest.Builder().build(),
                        object : InterstitialAdLoadCallback() {
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                // Leaving it null makes showAdThenPlay skip straight to the
                                // player.
                                interstitialAd = null
                            }

                            override fun onAdLoaded(ad: InterstitialAd) {
                                interstitialAd = ad
                                // The callback is attached as soon as the ad is loaded, before
                                // showAdThenPlay can show it.
                                interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        // Cleared before starting the player so returning to this
                                        // screen does not replay the same ad.
                                        interstitialAd = null
                                        startPlayer()
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        // The ad is dropped and the player starts, as it does
                                        // once a shown ad is dismissed.
                                        interstitialAd = null
                                        startPlayer()
                                    }
                                }
                            }
                        }
                    )
                }
            }

            observe(playerData) {
                playerKey = it.key
            }
        }

        // Read under the key written by newInstance.
        detail = intent.getSerializableExtra("DATA") as ItemDetail
        binding.cover.loadImage(detail!!.thumb)
        binding.title.text = detail!!.title
        binding.description.text = detail!!.description
        binding.description.setOnClickListener {
            // Tapping the description lifts any line limit so the full text shows.
            binding.description.maxLines = Int.MAX_VALUE
        }
        // The published value must be non-null here.
        binding.published.text = detail!!.published!!.convertDate()

        with(binding.collapsingToolbar) {
            title = detail!!.title
            // The expanded title is transparent, so the toolbar title only appears once the header
            // collapses.
            setExpandedTitleColor(Color.TRANSPARENT)
            setCollapsedTitleTextAppearance(R.style.TitleDetail)
        }

        with(binding.toolbar) {
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            setNavigationOnClickListener { onBackPressed() }
        }

        // Both play controls share the same ad-then-play path.
        binding.btnPlay.setOnClickListener { showAdThenPlay() }
        binding.iconPlay.setOnClickListener { showAdThenPlay() }

        // checkList drives the isList observer that sets up the playlist button.
        viewModel.checkList(detail!!.id!!)
        viewModel.addToHistory(detail!!)

        with(binding.recyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@DetailActivity)
            isNestedScrollingEnabled = false
            adapter = suggestAdapter
        }

        suggestAdapter.setItemMediumListener(this)
        // The channel id is sent only when duration is null or empty; e.g. an item with duration
        // "10:00" requests suggestions with an empty string.
        viewModel.suggest(if (detail?.duration.isNullOrEmpty()) detail?.channelId ?: "" else "")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each tap opens a new detail screen on top of this one rather than replacing its content.
     */
    override fun onItemMediumTapped(itemMedium: ItemMedium) {
        val detail = ItemDetail.fromItemMedium(itemMedium)
        startActivity(newInstance(this, detail))
    }
}
