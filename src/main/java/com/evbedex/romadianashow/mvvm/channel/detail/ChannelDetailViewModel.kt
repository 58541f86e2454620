/*
 * Loads one page of a channel's detail list on the IO dispatcher, turns each entry into a list
 * item, inserts small native ad items every 15 positions when an ad unit is given, and publishes
 * the items and page numbers as LiveData. Ad settings are read from the repository once when the
 * ViewModel is created, separately from any page load.
 */
package com.evbedex.romadianashow.mvvm.channel.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.evbedex.romadianashow.base.platform.BaseViewModel
import com.evbedex.romadianashow.base.platform.CommonListItemViewModel
import com.evbedex.romadianashow.data.database.entity.AdmobEntity
import com.evbedex.romadianashow.domain.repository.Repository
import com.evbedex.romadianashow.domain.usecase.ChannelDetailUseCase
import com.evbedex.romadianashow.mvvm.admob.item.ItemSmallNative
import com.evbedex.romadianashow.mvvm.channel.detail.item.ItemChannelDetail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChannelDetailViewModel(
    private val channelDetailUseCase: ChannelDetailUseCase,
    private val repository: Repository
) : BaseViewModel() {

    private val mutableData = MutableLiveData<List<CommonListItemViewModel>>()
    val data: LiveData<List<CommonListItemViewModel>> = mutableData

    private val mutableCurrentPage = MutableLiveData<Int>()
    val currentPage: LiveData<Int> = mutableCurrentPage

    private val mutableLastPage = MutableLiveData<Int>()
    val lastPage: LiveData<Int> = mutableLastPage

    private val mutableTotalPage = MutableLiveData<Int>()
    val totalPage: LiveData<Int> = mutableTotalPage


    private val mutableAdsData = MutableLiveData<AdmobEntity>()
    val adsData: LiveData<AdmobEntity> = mutableAdsData

    /**
     * Runs once per ViewModel instance, so adsData is filled without any call from the screen.
     */
    init {
        viewModelScope.launch {
            val admob = withContext(Dispatchers.IO) {
                repository.admob()
            }
            mutableAdsData.value = admob
        }
    }


    /**
     * Only the first page turns the loading flag on, so later pages load without the full loading
     * state; a successful result turns it off for any page.
     */
    fun fetchData(
        nativeUnit: String?,
        channelId: String,
        page: Int
    ) = viewModelScope.launch {
        if (page == 1) {
            _loading.value = true
        }
        val result =
            withContext(Dispatchers.IO) {
                channelDetailUseCase.execute(ChannelDetailUseCase.Params(channelId, page))
            }
        result.either(::handleFailure) { value ->
            _loading.value = false
            // Only the first block of the response is read, and an empty entry list leaves data
            // and the page values unchanged.
            if (value.success && value.data[0].data.isNotEmpty()) {
                mutableCurrentPage.value = value.data[0].currentPage
                mutableLastPage.value = value.data[0].lastPage
                mutableTotalPage.value = value.data[0].lastPage

                val listOfItem = ArrayList<CommonListItemViewModel>()
                value.data[0].data.map { listOfItem.add(ItemChannelDetail.create(it)) }

                /* if any ads, place on specific position */
                value.data[0].data.forEachIndexed { index, _ ->
                    if (!nativeUnit.isNullOrEmpty() && index % 15 == 0 && index != 0) {
                        listOfItem.add(
                            index, ItemSmallNative.create(
                                ItemSmallNative(
                                    nativeUnit = nativeUnit
                                )
                            )
                        )
                    }
                }
                // Replaces the whole list, so observers receive only this page's items rather than
                // an appended list.
                mutableData.value = listOfItem
            }

        }
    }

}
