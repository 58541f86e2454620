/*
 * Loads the explore channels through ApiChannelUseCase and republishes each DataState as three
 * read-only StateFlows: isLoading, isError and channels. The load starts from init and can be run
 * again by calling fetchChannelData, for example after an error.
 */
package com.evbedex.romadianashow.presenter.screen.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evbedex.romadianashow.domain.data.entity.api.AppChannel
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.usecase.ApiChannelUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The channels of the explore grid. A failed load keeps the previous list and raises isError.
 */
@HiltViewModel
class ExploreViewModel @Inject constructor(
    private val apiChannelUseCase: ApiChannelUseCase
) : ViewModel() {

    /**
     * Starts true so the screen shows its loading state before the first DataState arrives.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isError = MutableStateFlow(false)
    val isError: StateFlow<Boolean> = _isError.asStateFlow()

    private val _channels = MutableStateFlow<List<AppChannel>>(emptyList())
    val channels: StateFlow<List<AppChannel>> = _channels.asStateFlow()

    init {
        fetchChannelData()
    }

    fun fetchChannelData() {
        viewModelScope.launch {
            // Each call starts its own collection in viewModelScope; it ends when the use case's
            // flow completes or the view model is cleared.
            apiChannelUseCase().collect { state ->
                when (state) {
                    is DataState.Loading -> {
                        _isLoading.value = true
                        // A new load clears an earlier error, so a retry hides the error message
                        // until that load fails too.
                        _isError.value = false
                    }

                    is DataState.Success -> {
                        _channels.value = state.data
                        _isLoading.value = false
                    }

                    is DataState.Error -> {
                        _isLoading.value = false
                        _isError.value = true
                    }
                }
            }
        }
    }
}
