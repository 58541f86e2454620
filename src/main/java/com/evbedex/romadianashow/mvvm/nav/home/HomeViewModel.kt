/*
 * Builds the home screen's state: fetchData runs the home use case on the IO dispatcher, then
 * turns the first returned data entry into a banner list and a list of row view models, both
 * exposed as LiveData. The rows are a header wrapping the latest items, an optional small native
 * ad row, and a header wrapping the items from the response's most list. Construction separately
 * loads ad settings from the repository into adsData, so that value may arrive before or after
 * fetchData's results.
 */
package com.evbedex.romadianashow.mvvm.nav.home

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.base.platform.BaseViewModel
import com.evbedex.romadianashow.base.platform.CommonListItemViewModel
import com.evbedex.romadianashow.data.database.entity.AdmobEntity
import com.evbedex.romadianashow.domain.entities.HomeEntity
import com.evbedex.romadianashow.domain.repository.Repository
import com.evbedex.romadianashow.domain.usecase.HomeUseCase
import com.evbedex.romadianashow.mvvm.admob.item.ItemSmallNative
import com.evbedex.romadianashow.mvvm.nav.home.item.head.ItemHead
import com.evbedex.romadianashow.mvvm.nav.home.item.latest.ItemLatest
import com.evbedex.romadianashow.mvvm.nav.home.item.most.ItemMost

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(private val homeUseCase: HomeUseCase, private val repository: Repository) :
    BaseViewModel() {

    /**
     * Holds the full row list. A successful fetch replaces it whole. It is left unchanged when the
     * response is unsuccessful, has null data or has an empty list.
     */
    private val mutableData = MutableLiveData<List<CommonListItemViewModel>>()
    val data: LiveData<List<CommonListItemViewModel>> = mutableData

    private val mutableBanner = MutableLiveData<List<HomeEntity.DataEntity.BannerEntity>>()
    val banner: LiveData<List<HomeEntity.DataEntity.BannerEntity>> = mutableBanner
    
    private val mutableAdsData = MutableLiveData<AdmobEntity>()
    val adsData: LiveData<AdmobEntity> = mutableAdsData

    /**
     * Each call launches a new coroutine, so overlapping calls can race, and whichever finishes
     * last sets the values. The context is used only to resolve section titles.
     */
    fun fetchData(context: Context, adId: String?) = viewModelScope.launch {
        _loading.value = true
        // After the IO work, the code resumes on viewModelScope's main dispatcher, which is why
        // the LiveData values below can be assigned directly.
        val result = withContext(Dispatchers.IO) { homeUseCase.execute() }

        // A failure goes to handleFailure, and the lambda runs only for a successful result.
        result.either(::handleFailure) {
            // Loading is cleared here even when success is false or the data is empty.
            _loading.value = false
            if (it.success) {
                // Null data ends processing without touching the banner or row LiveData.
                val data: MutableList<HomeEntity.DataEntity> = it.data ?: return@either
                if (data.isNotEmpty()) {
                    val items = ArrayList<CommonListItemViewModel>()
                    val bannerList = ArrayList<HomeEntity.DataEntity.BannerEntity>()
                    // Only the first data entry is read, and any later entries are ignored.
                    data.first().let { response ->
                        if (response.banner.isNotEmpty()) {
                            response.banner.forEach { banner ->
                                bannerList.add(banner)
                            }
                        }
                        // This is published even when empty, so observers get an empty list rather
                        // than keeping an older banner list.
                        mutableBanner.value = bannerList
                        val latestList = ArrayList<CommonListItemViewModel>()
                        if (response.latest.isNotEmpty()) {
                            response.latest.forEach { latest ->
                                latestList.add(ItemLatest.create(latest))
                            }
                        }
                        // The order of adds is the display order. With adId "abc", items ends with
                        // three entries: header, ad, header. With a null adId it has two. Headers
                        // are added even when their child lists are empty.
                        items.add(
                            ItemHead.create(
                                ItemHead(
                                    2,
                                    context.getString(R.string.section_updated),
                                    false,
                                    latestList,
                                    false
                                )
                            )
                        )
                        // isNullOrEmpty rejects both null and "", so an ad row is never built
                        // without an id.
                        if (!adId.isNullOrEmpty()) {
                            items.add(
                                ItemSmallNative.create(
                                    ItemSmallNative(adId = adId)
                                )
                            )
                        }
                        val mostList = ArrayList<CommonListItemViewModel>()
                        if (response.most.isNotEmpty()) {
                            response.most.forEach { most ->
                                mostList.add(ItemMost.create(most))
                            }
                        }
                        items.add(
                            ItemHead.create(
                                ItemHead(
                                    3,
                                    context.getString(R.string.section_most_view),
                                    false,
                                    mostList,
                                    true
                                )
                            )
                        )
                        mutableData.value = items
                    }
                }
            }
        }
    }


    init {
        // This runs once per instance, independent of fetchData, and any exception from admob() is
        // not caught here.
        viewModelScope.launch {
            val adResponse = withContext(Dispatchers.IO) { repository.admob() }
            mutableAdsData.value = adResponse
        }
    }
}
