/*
 * Fetches the AdMob settings once, when the view model is created, by running repository.admob()
 * on the IO dispatcher and publishing the result through admobData.
 */
package com.evbedex.romadianashow.mvvm.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evbedex.romadianashow.data.database.entity.AdmobEntity
import com.evbedex.romadianashow.domain.repository.Repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerViewModel(
    private val repository: Repository
) : ViewModel() {
    private val _admobData =
        MutableLiveData<AdmobEntity>()
    val admobData: LiveData<AdmobEntity> = _admobData

    init {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { repository.admob() }
            // Setting value directly works because viewModelScope resumes on the main thread after
            // withContext returns.
            _admobData.value = result
        }
    }
}
