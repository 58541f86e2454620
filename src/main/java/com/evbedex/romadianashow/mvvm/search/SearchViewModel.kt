/*
 * Runs searches and loads ad settings, publishing results, an empty flag and the ad entity to
 * observers through read-only LiveData views of private mutable fields. Repository and use case
 * calls run on Dispatchers.IO, and the LiveData values are set after the switch back to the view
 * model scope. A search clears the empty flag and raises loading, then on success maps results
 * into list items, with failures passed to handleFailure.
 */
package com.evbedex.romadianashow.mvvm.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evbedex.romadianashow.base.platform.BaseViewModel
import com.evbedex.romadianashow.base.platform.CommonListItemViewModel
import com.evbedex.romadianashow.data.database.entity.AdmobEntity
import com.evbedex.romadianashow.domain.repository.Repository
import com.evbedex.romadianashow.domain.usecase.SearchUseCase
import com.evbedex.romadianashow.mvvm.admob.item.ItemSmallNative
import com.evbedex.romadianashow.mvvm.search.item.ItemSearch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel internal constructor(val searchUseCase: SearchUseCase,
                                           val repository: Repository) : BaseViewModel() {

    private val listData = MutableLiveData<List<CommonListItemViewModel>>()
    val data: LiveData<List<CommonListItemViewModel>> = listData

    private val emptyData = MutableLiveData<Boolean>()
    val isEmpty: LiveData<Boolean> = emptyData

    private val adsMutableData = MutableLiveData<AdmobEntity>()
    val adsData: LiveData<AdmobEntity> = adsMutableData

    /**
     * The ad entity is fetched once for each view model instance, when it is created.
     */
    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.admob()
            }.also { admob ->
                adsMutableData.value = admob
            }
        }
    }

    fun searchData(nativeUnit: String?, query: String) = viewModelScope.launch {

        emptyData.value = false
        _loading.value = true
        withContext(Dispatchers.IO) {
            searchUseCase.execute(SearchUseCase.Params(
                    searchKey = query
            ))
        }.either(::handleFailure) { response ->
            _loading.value = false
            if(response.success){
                // Only the first entry of response.data is read, both for the empty flag and for
                // the items.
                emptyData.value = response.data[0].result.isEmpty()
                val realList = ArrayList<CommonListItemViewModel>()
                response.data[0].result.run {
                    if (isNotEmpty()) forEachIndexed() { _, item ->
                        realList.add(ItemSearch.create(item))
                    }

                    // Insert a native ad at the fourth position when an ad title is given
                    forEachIndexed() { index, item ->
                        if (!nativeUnit.isNullOrEmpty()) {
                            // The ad is added only when the results have at least four items, so
                            // five results give six rows with the ad at index 3, and three results
                            // give no ad.
                            if (index == 3) {
                                realList.add(index, ItemSmallNative.create(ItemSmallNative(
                                        ad_title = nativeUnit
                                )))
                            }
                        }
                    }
                }
                // The list is published only on success, so after a failure observers keep the
                // previous list.
                listData.value = realList
            }
        }
    }

}
