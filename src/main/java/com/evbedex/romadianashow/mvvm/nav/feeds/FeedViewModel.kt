/*
 * Loads feed items and ad settings for a feed screen and publishes them as LiveData. Ad settings
 * are fetched once when the view model is created, and the feed is fetched on each call to feed.
 * Both repository calls run on the IO dispatcher, and their results are set back in the view model
 * scope. Feed results become list item view models, with native ad items mixed in.
 */
package com.evbedex.romadianashow.mvvm.nav.feeds

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.evbedex.romadianashow.base.platform.BaseViewModel
import com.evbedex.romadianashow.base.platform.CommonListItemViewModel
import com.evbedex.romadianashow.data.database.entity.AdmobEntity
import com.evbedex.romadianashow.domain.entities.FeedEntity
import com.evbedex.romadianashow.domain.repository.Repository
import com.evbedex.romadianashow.domain.usecase.FeedUseCase
import com.evbedex.romadianashow.mvvm.admob.item.ItemLargeNative
import com.evbedex.romadianashow.mvvm.nav.feeds.item.large.ItemLarge

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedViewModel(val feedUseCase: FeedUseCase, val repository: Repository) : BaseViewModel() {

    val mutableData = MutableLiveData<List<CommonListItemViewModel>>()
    val data: LiveData<List<CommonListItemViewModel>>
        get() = mutableData

    val mutableAdmobData = MutableLiveData<AdmobEntity>()
    val admobData: LiveData<AdmobEntity>
        get() = mutableAdmobData

    init {
        viewModelScope.launch {
            // Runs once per instance, and admobData holds no value until this completes.
            val result = withContext(Dispatchers.IO) { repository.admob() }
            mutableAdmobData.value = result
        }
    }

    fun feed(adUnitId: String?) = viewModelScope.launch {
        _loading.value = true
        val result = withContext(Dispatchers.IO) { feedUseCase.execute() }
        result.either(::handleFailure) {
            _loading.value = false
            if (it.success) {
                // Only the first entry of data is read, and it must be an ItemEntity or the cast
                // throws.
                val feeds = (it.data[0] as FeedEntity.ItemEntity).feeds
                val items = mutableListOf<CommonListItemViewModel>()
                // A native ad is placed before every 15th feed item when an ad id is given
                feeds.forEachIndexed { index, item ->
                    items.add(ItemLarge.create(item))
                    if (!adUnitId.isNullOrEmpty() && index % 15 == 0) {
                        // Inserting at size - 1 puts the ad just ahead of the item added above.
                        // For 20 feeds with an ad id, the list is an ad, items 0–14, an ad, then
                        // items 15–19, 22 entries in total.
                        items.add(items.size - 1, ItemLargeNative.create(ItemLargeNative(adUnitId = adUnitId)))
                    }
                }
                // This replaces the whole list, and when success is false the previous value
                // stays.
                mutableData.value = items
            }
        }
    }
}
