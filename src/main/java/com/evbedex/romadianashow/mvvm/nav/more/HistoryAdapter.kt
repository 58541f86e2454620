/*
 * Binds history rows into a list built on BaseRecyclerViewAdapter, whose data list supplies one
 * CommonListItemViewModel per position. Every row inflates item_small into a HistoryViewHolder.
 * Binding then attaches a HistoryClickListener, made from this adapter and the row's item, to the
 * row container.
 */
package com.evbedex.romadianashow.mvvm.nav.more

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.base.extension.inflate
import com.evbedex.romadianashow.base.platform.BaseRecyclerViewAdapter
import com.evbedex.romadianashow.base.platform.CommonListItemViewModel
import com.evbedex.romadianashow.databinding.ItemSmallBinding
import com.evbedex.romadianashow.mvvm.nav.home.HistoryClickListener
import com.evbedex.romadianashow.mvvm.nav.more.item.history.HistoryViewHolder
import com.evbedex.romadianashow.mvvm.nav.more.item.history.ItemHistory

class HistoryAdapter: BaseRecyclerViewAdapter() {
    /**
     * Set by the hosting screen after the adapter is created; this class itself only stores it.
     */
    var itemHistoryListener: HistoryViewHolder.OnHistoryListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: CommonListItemViewModel = data[position]
        // Rows whose item or holder has another type are left unbound.
        if (item is ItemHistory && holder is HistoryViewHolder) {
            holder.setViewModel(item)
            val binding = holder.getBinding()
            if (binding is ItemSmallBinding) {
                binding.container?.setOnClickListener(HistoryClickListener(this, item))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
                parent.inflate(R.layout.item_small)
        return HistoryViewHolder(view)
    }
}
