/*
 * Runs a screen with a horizontal history strip and a vertical settings list, both filled from
 * MoreViewModel LiveData. On each view creation it builds fresh adapters, observes the view model
 * for the view's lifetime, reads the saved mode and asks the view model to fetch for it. It then
 * wires both lists and registers itself as each adapter's tap listener. History taps open
 * DetailActivity, settings taps are dispatched on the item id, and the dark-mode switch stores the
 * choice and hands it to MainActivity. It also starts an in-app review request.
 */
package com.evbedex.romadianashow.mvvm.nav.more

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.evbedex.romadianashow.BuildConfig
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.base.extension.observe
import com.evbedex.romadianashow.databinding.FragmentMoreBinding
import com.evbedex.romadianashow.mvvm.detail.DetailActivity
import com.evbedex.romadianashow.mvvm.detail.item.ItemDetail
import com.evbedex.romadianashow.mvvm.main.MainActivity
import com.evbedex.romadianashow.mvvm.nav.more.item.history.HistoryViewHolder
import com.evbedex.romadianashow.mvvm.nav.more.item.history.ItemHistory
import com.evbedex.romadianashow.mvvm.nav.more.item.more.ItemMore
import com.evbedex.romadianashow.mvvm.nav.more.item.more.MoreViewHolder
import com.google.android.play.core.review.ReviewManagerFactory

import org.koin.androidx.viewmodel.ext.android.viewModel

class MoreFragment : Fragment(), HistoryViewHolder.OnHistoryListener, MoreViewHolder.OnMoreListener {

    companion object {
        fun newInstance(): MoreFragment {
            return MoreFragment()
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; code in that window dereferences it
     * with !!.
     */
    var binding: FragmentMoreBinding? = null
    /**
     * Supplied by Koin's viewModel delegate, so it belongs to this fragment rather than to each
     * view.
     */
    val viewModel: MoreViewModel by viewModel()
    var historyAdapter = HistoryAdapter()
    var moreAdapter = MoreAdapter()

    /**
     * Does nothing while the fragment has no context; otherwise the view model fetches items for
     * the given mode.
     */
    fun loadMore(isDarkMode: Boolean) {
        context?.let {
            viewModel.fetchMore(it, isDarkMode)
        }
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW for it.
     */
    fun openUrl(url: String) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    //HISTORY, START
    override fun itemHistoryTapped(itemHistory: ItemHistory) {
        // The history item is turned into an ItemDetail, which is passed to
        // DetailActivity.newInstance to build the intent.
        val itemDetail = ItemDetail.fromItemHistory(itemHistory)
        startActivity(context?.let {
            DetailActivity.newInstance(it, itemDetail)
        })
    }
    //HISTORY, END

    //MORE, START
    override fun itemMoreTapped(itemMore: ItemMore) {
        // Item ids choose the action: 1 and 2 ask before clearing playlists or history, 3 to 6
        // open links, and 7 shows the version; any other id does nothing. For id 5, url_ps is
        // formatted with BuildConfig.APPLICATION_ID, so the link carries this app's package.
        when (itemMore.id) {
            1 -> {
                context?.let {
                    val builder = AlertDialog.Builder(it)
                    // Yes runs ClearPlaylistsListener, which is given this fragment; No runs
                    // ClearPlaylistsCancelListener.
                    builder.setMessage(getString(R.string.txt_message_clear_playlists))
                        .setPositiveButton(getString(R.string.txt_yes), ClearPlaylistsListener(this))
                        .setNegativeButton(getString(R.string.txt_no), ClearPlaylistsCancelListener)
                    builder.create()
                    builder.show()
                }
            }
            2 -> {
                context?.let {
                    val builder = AlertDialog.Builder(it)
                    // Same confirm pattern as id 1, using the history listeners.
                    builder.setMessage(getString(R.string.txt_message_clear_history))
                        .setPositiveButton(getString(R.string.txt_yes), ClearHistoryListener(this))
                        .setNegativeButton(getString(R.string.txt_no), ClearHistoryCancelListener)
                    builder.create()
                    builder.show()
                }
            }
            3 -> {
                val url: String = getString(R.string.url_terms)
                openUrl(url)
            }
            4 -> {
                val url: String = getString(R.string.url_privacy)
                openUrl(url)
            }
            5 -> {
                val url: String = getString(R.string.url_ps, BuildConfig.APPLICATION_ID)
                openUrl(url)
            }
            6 -> {
                val url: String = getString(R.string.url_developer)
                openUrl(url)
            }
            7 -> {
                context?.let {
                    val builder = AlertDialog.Builder(it)
                    // Title and message only, with no buttons.
                    builder.setMessage("Version 1.0.8")
                        .setTitle(getString(R.string.app_name))
                    builder.create()
                    builder.show()
                }
            }
        }
    }
    //MORE, END

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is kept so onViewCreated and onDestroyView can reach the views.
        binding = FragmentMoreBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapters are detached and the binding cleared, so nothing the fragment keeps holds
        // the destroyed views.
        binding?.recyclerViewHistory?.adapter = null
        binding?.recyclerViewSettings?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view gets new adapters and observers that end with it, so a view created again
        // holds no rows of the last one. Observers are registered before loading, so the fetch
        // results below are handed to the adapters' add.
        historyAdapter = HistoryAdapter()
        moreAdapter = MoreAdapter()
        viewModel.let { viewModel ->
            //setting up observer
            observe(viewLifecycleOwner, viewModel.histories) { historyAdapter.add(it)}
            observe(viewLifecycleOwner, viewModel.mores) { moreAdapter.add(it) }

            //loading items for the saved mode
            val savedMode = this.activity?.getSharedPreferences(getString(R.string.mode), Context.MODE_PRIVATE)?.getString(getString(R.string.mode), null)
            if (savedMode.isNullOrEmpty()) {
                loadMore(false)
            } else if (savedMode.equals(getString(R.string.mode_dark))) {
                loadMore(true)
            } else if (savedMode.equals(getString(R.string.mode_light))) {
                loadMore(false)
            }
        }

        // The binding is set by onCreateView, which runs before this method.
        binding!!.let { binding ->
            binding.recyclerViewHistory.apply {
                setHasFixedSize(true)
                // History scrolls sideways; nested scrolling is off on both lists.
                layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                isNestedScrollingEnabled = false
                adapter = historyAdapter
            }
            // The listener is reassigned because the adapter was just replaced.
            historyAdapter.itemHistoryListener = this
            binding.recyclerViewSettings.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(this.context)
                isNestedScrollingEnabled = false
                addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
                adapter = moreAdapter
            }
            moreAdapter.onMoreListener = this
        }
        // The review flow is requested only on API 21 and up; ReviewCompleteListener receives the
        // manager and this fragment when the request task completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context?.let { context ->
                val manager = ReviewManagerFactory.create(context)
                val request = manager.requestReviewFlow()
                request.addOnCompleteListener(ReviewCompleteListener(manager, this))
            }
        }
    }

    /**
     * Returns without storing or switching when there is no activity. The stored value is
     * mode_dark or mode_light, the same strings onViewCreated compares against, and apply writes
     * it in the background. The host must be a MainActivity, since the last step casts to it.
     */
    override fun switchDarkMode(isDarkMode: Boolean) {
        val sharedPref = this.activity?.getSharedPreferences(getString(R.string.mode), Context.MODE_PRIVATE) ?: return
        with (sharedPref.edit()) {
            if (isDarkMode) {
                putString(getString(R.string.mode), getString(R.string.mode_dark))
            } else {
                putString(getString(R.string.mode), getString(R.string.mode_light))
            }
            apply()
        }
        (this.activity as MainActivity).setDarkMode(isDarkMode)
    }
}
