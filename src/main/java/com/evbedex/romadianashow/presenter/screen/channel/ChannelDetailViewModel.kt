/*
 * Loads a channel's videos page by page and exposes them as StateFlows. The channel is built once
 * from the saved-state arguments, and loading starts in init; later pages are pulled by
 * setPaginating(true). page, isLastPage and the isMorePaginating flag together gate every request,
 * so at most one page is in flight and nothing is fetched after an empty page.
 */
package com.evbedex.romadianashow.presenter.screen.channel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evbedex.romadianashow.domain.data.entity.api.AppChannel
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.usecase.ApiChannelDetailUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * A channel's videos, page after page. The channel comes from the route list/{id}/{ids}/{title}/
 * {thumb}. Each page after the first is preceded by an ad slot, a Video with empty strings. A
 * page that fails leaves isMorePaginating raised, so no page is requested until
 * setPaginating(false) clears the failure; an empty page ends the list.
 */
@HiltViewModel
class ChannelDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val apiChannelDetailUseCase: ApiChannelDetailUseCase
) : ViewModel() {

    /**
     * Null when the id argument is absent; then loadPage returns at once and nothing is ever
     * loaded.
     */
    private val _channelState = MutableStateFlow(
        savedStateHandle.get<Int>("id")?.let { id ->
            AppChannel(
                id,
                savedStateHandle.get<String>("ids") ?: "",
                savedStateHandle.get<String>("title") ?: "",
                savedStateHandle.get<String>("thumb") ?: ""
            )
        }
    )
    val channelState: StateFlow<AppChannel?> = _channelState.asStateFlow()

    /** True while the first page loads. */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _failState = MutableStateFlow(false)
    val failState: StateFlow<Boolean> = _failState.asStateFlow()

    private val _isMorePaginating = MutableStateFlow(false)
    val isMorePaginating: StateFlow<Boolean> = _isMorePaginating.asStateFlow()

    private val _videosState = MutableStateFlow<List<Video>>(emptyList())
    val videosState: StateFlow<List<Video>> = _videosState.asStateFlow()

    /**
     * The next page to request. It only advances on a non-empty success, so after a failure the
     * same page is requested again.
     */
    private var page = 1
    private var isLastPage = false

    init {
        loadPage()
    }

    /** true asks for the next page; false clears a failure so that pages can be asked for again. */
    fun setPaginating(value: Boolean) {
        if (value) {
            loadPage()
        } else {
            _failState.value = false
            _isMorePaginating.value = false
        }
    }

    private fun loadPage() {
        // The busy flag is checked and raised before launching, so repeated scroll triggers cannot
        // start a second request while one is running.
        val channel = _channelState.value ?: return
        if (_isMorePaginating.value || isLastPage) return
        _isMorePaginating.value = true
        // Only the first page drives isLoading; later pages are signalled through
        // isMorePaginating.
        if (page == 1) _isLoading.value = true
        viewModelScope.launch {
            apiChannelDetailUseCase(channel.id, page).collect { state ->
                when (state) {
                    is DataState.Loading -> _failState.value = false

                    is DataState.Success -> {
                        if (state.data.isEmpty()) {
                            // isLastPage is never cleared, so this ViewModel requests no further
                            // page.
                            isLastPage = true
                        } else {
                            // For example, page 1 with 10 videos gives 10 items, and page becomes
                            // 2. Page 2 with 10 more appends an ad slot with id -2 and the videos,
                            // making 21 items, and page becomes 3.
                            val adSlot = if (page > 1) listOf(Video(-page, "", "", "", "")) else emptyList()
                            _videosState.value = _videosState.value + adSlot + state.data
                            page++
                        }
                        _isLoading.value = false
                        _isMorePaginating.value = false
                    }

                    is DataState.Error -> {
                        _isLoading.value = false
                        _failState.value = true
                    }
                }
            }
        }
    }
}
