/*
 * Shows a list that mixes channel detail rows with small native ad slots, choosing a view holder
 * from the runtime class of each data item. Channel rows get their model and a click listener
 * built from this adapter and the item. Ad rows get their model, then start a native ad load, and
 * the ad container is made visible when the load succeeds. The ITEM and AD codes link
 * getItemViewType to onCreateViewHolder.
 */
package com.evbedex.romadianashow.mvvm.channel.detail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.base.extension.inflate
import com.evbedex.romadianashow.base.platform.BaseRecyclerViewAdapter
import com.evbedex.romadianashow.mvvm.admob.item.ItemSmallNative
import com.evbedex.romadianashow.mvvm.admob.item.SmallNativeViewHolder
import com.evbedex.romadianashow.mvvm.channel.detail.item.ChannelDetailViewHolder
import com.evbedex.romadianashow.mvvm.channel.detail.item.ItemChannelDetail
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest

class ChannelDetailAdapter : BaseRecyclerViewAdapter() {

    override fun getItemViewType(position: Int): Int {

        // Any item that is neither class throws here, so the data list may hold only these two
        // kinds.
        return when (getData()[position]) {
            is ItemChannelDetail -> ITEM
            is ItemSmallNative -> AD
            else -> throw IllegalArgumentException("Unsupported view type")
        }

    }

    var channelDetailListener: ChannelDetailViewHolder.ChannelDetailListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = getData()[position]

        // Both the item and the holder type are checked, so a mismatched pair binds nothing.
        if (item is ItemChannelDetail && holder is ChannelDetailViewHolder) {
            holder.setViewModel(item)
            holder.binding?.container?.setOnClickListener(
                    ChannelDetailClickListener(
                            this,
                            item
                    )
            )
        } else if (item is ItemSmallNative && holder is SmallNativeViewHolder) {

            val smallNativeViewHolder = holder
            smallNativeViewHolder.setViewModel(item)


            // A new AdLoader is built and a request sent on every bind, including each time a
            // recycled holder is rebound while scrolling; item.unit is passed as the ad unit id.
            val adLoader = AdLoader.Builder(holder.itemView.context, item.unit)
                    .withAdListener(object : AdListener() {
                        override fun onAdLoaded() {

                            // The container is shown only on a successful load; if the binding is
                            // null, nothing changes.
                            smallNativeViewHolder.binding?.container?.visibility = View.VISIBLE
                        }
                    })
                    .forNativeAd(NativeAdLoadedListener(smallNativeViewHolder, 0))
                    .build()
            adLoader.loadAd(AdRequest.Builder().build())
        }


    }

    /**
     * viewType is one of the companion codes returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =

            when (viewType) {

                ITEM -> ChannelDetailViewHolder(parent.inflate(R.layout.item_channel_detail))
                AD -> SmallNativeViewHolder(
                        parent.inflate(
                                R.layout.template_native_small_ads
                        )
                )
                else -> throw IllegalArgumentException("Unsupported adapter")
            }


    companion object {
        /**
         * The two codes must stay distinct, and getItemViewType and onCreateViewHolder must change
         * together.
         */
        const val ITEM = 1
        const val AD = 2
    }

}
