/*
 * Runs ApiHomeUseCase and splits each successful result into the three home lists, alongside the
 * isLoading and showSnackbar flags. The load starts from init; calling fetchHomeData again starts
 * another collection, for example from a retry.
 */
package com.evbedex.romadianashow.presenter.screen.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.usecase.ApiHomeUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The home sections: the banner slider, the most viewed in the horizontal grid and the latest
 * videos in the list below. A failed load keeps the previous lists and raises showSnackbar.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val apiHomeUseCase: ApiHomeUseCase
) : ViewModel() {

    /**
     * True from construction, so the screen shows loading before the first state arrives.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _showSnackbar = MutableStateFlow(false)
    val showSnackbar: StateFlow<Boolean> = _showSnackbar.asStateFlow()

    private val _sliderVideos = MutableStateFlow<List<Video>>(emptyList())
    val sliderVideos: StateFlow<List<Video>> = _sliderVideos.asStateFlow()

    private val _gridVideos = MutableStateFlow<List<Video>>(emptyList())
    val gridVideos: StateFlow<List<Video>> = _gridVideos.asStateFlow()

    /** Public because the screen inserts the native ad slot into it. */
    val mutableVideos = MutableStateFlow<List<Video>>(emptyList())
    /**
     * Read-only view of mutableVideos, so writes the screen makes to mutableVideos show up here
     * too.
     */
    val videos: StateFlow<List<Video>> = mutableVideos.asStateFlow()

    init {
        fetchHomeData()
    }

    fun fetchHomeData() {
        viewModelScope.launch {
            apiHomeUseCase().collect { state ->
                when (state) {
                    is DataState.Loading -> {
                        _isLoading.value = true
                        // A new load hides the snackbar left by an earlier failure.
                        _showSnackbar.value = false
                    }

                    is DataState.Success -> {
                        // All three lists are replaced together from one response: banner feeds
                        // the slider, most feeds the grid and latest feeds the list.
                        _sliderVideos.value = state.data.banner
                        _gridVideos.value = state.data.most
                        mutableVideos.value = state.data.latest
                        _isLoading.value = false
                    }

                    is DataState.Error -> {
                        // Loading ends on failure too, so the snackbar takes the place of the
                        // loading state.
                        _isLoading.value = false
                        _showSnackbar.value = true
                    }
                }
            }
        }
    }
}
