/*
 * Exposes the watch history from LocalRepository as videos, filled by collecting getHistoryList
 * from init, and empties it on request through cleanHistory.
 */
package com.evbedex.romadianashow.presenter.screen.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.source.local.LocalRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The watch history, read once when the view model is made.
 */
@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val localRepository: LocalRepository
) : ViewModel() {

    private val _videos = MutableStateFlow<List<Video>>(emptyList())
    val videos: StateFlow<List<Video>> = _videos.asStateFlow()

    init {
        // Each emission replaces the whole list.
        viewModelScope.launch {
            localRepository.getHistoryList().collect { _videos.value = it }
        }
    }

    fun cleanHistory() {
        viewModelScope.launch {
            localRepository.deleteAllHistory()
            // Set here right after the delete, so the screen empties whether or not the history
            // flow emits again.
            _videos.value = emptyList()
        }
    }
}
