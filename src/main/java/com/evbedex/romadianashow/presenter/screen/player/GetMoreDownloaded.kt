/*
 * On each Success from the downloads flow, keeps only entries whose status is DONE and whose
 * videoUri is non-empty, then emits their videos to downloadedVideos; other states are ignored.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.lifecycle.viewModelScope
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal suspend fun PlayerViewModel.getMoreDownloaded() {
    downloadRepository.getDownloadsFlow().onEach { state ->
        if (state is DataState.Success) {
            // An empty list is still emitted when nothing qualifies.
            state.data
                .filter { it.downloadStatus == DownloadStatus.DONE }
                .filter { it.downloadData.videoUri.isNotEmpty() }
                .map { it.downloadData.video }
                .apply { downloadedVideos.emit(this) }
        }
    }.launchIn(viewModelScope)
}
