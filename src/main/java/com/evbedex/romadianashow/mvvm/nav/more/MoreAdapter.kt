/*
 * Binds settings rows from BaseRecyclerViewAdapter's data list into MoreViewHolder rows inflated
 * from item_more. Each bind attaches two listeners: an ItemMoreClickListener, built from this
 * adapter and the row's item, goes on the row container, and a SwitchModeListener, built from this
 * adapter, goes on the switch.
 */
package com.evbedex.romadianashow.mvvm.nav.more

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.base.extension.inflate
import com.evbedex.romadianashow.base.platform.BaseRecyclerViewAdapter
import com.evbedex.romadianashow.base.platform.CommonListItemViewModel
import com.evbedex.romadianashow.databinding.ItemMoreBinding
import com.evbedex.romadianashow.mvvm.channel.detail.ItemMoreClickListener
import com.evbedex.romadianashow.mvvm.nav.more.item.more.ItemMore
import com.evbedex.romadianashow.mvvm.nav.more.item.more.MoreViewHolder

class MoreAdapter : BaseRecyclerViewAdapter() {
    /**
     * Set by the hosting screen; this class itself only stores it.
     */
    var onMoreListener: MoreViewHolder.OnMoreListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: CommonListItemViewModel = data[position]
        if (item is ItemMore && holder is MoreViewHolder) {
            holder.setViewModel(item)
            val binding = holder.getBinding()
            if (binding is ItemMoreBinding) {
                binding.container?.setOnClickListener(ItemMoreClickListener(this, item))
                // A new listener is set on every bind, replacing the one from the row's earlier
                // item.
                binding.switchMode?.setOnCheckedChangeListener(SwitchModeListener(this))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            parent.inflate(R.layout.item_more)
        return MoreViewHolder(view)
    }
}
