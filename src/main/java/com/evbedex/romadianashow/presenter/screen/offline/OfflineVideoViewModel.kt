/*
 * Shows the downloaded videos and changes them through DownloadRepository. loadVideos collects the
 * downloads flow into videos and isLoading; each change (remove one, remove all, retry) runs its
 * repository call and then calls loadVideos so the list is read again. Retry fetches fresh stream
 * data through YoutubeDataUseCase and, when the retry starts and the video has captions, queues a
 * CaptionWorker through WorkManager.
 */
package com.evbedex.romadianashow.presenter.screen.offline

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.evbedex.romadianashow.domain.caption.CaptionWorker
import com.evbedex.romadianashow.domain.data.entity.download.V2DownloadedData
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.domain.usecase.YoutubeDataUseCase
import com.evbedex.romadianashow.source.download.DownloadRepository
import com.evbedex.romadianashow.source.local.LocalRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The videos saved for offline viewing: the list, retrying a failed one, removing one or all.
 */
@HiltViewModel
class OfflineVideoViewModel @Inject constructor(
    private val downloadRepository: DownloadRepository,
    private val youtubeDataUseCase: YoutubeDataUseCase,
    private val localRepository: LocalRepository,
    private val application: Application,
    private val workManager: WorkManager,
) : ViewModel() {

    private val _videos = MutableStateFlow<List<V2DownloadedData>>(emptyList())
    val videos: StateFlow<List<V2DownloadedData>> = _videos.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    init {
        loadVideos()
    }

    /**
     * Each call starts another collection of the downloads flow in viewModelScope.
     */
    private fun loadVideos() {
        viewModelScope.launch {
            downloadRepository.getDownloadsFlow().collect { state ->
                _isLoading.value = state is DataState.Loading
                when (state) {
                    is DataState.Success -> _videos.value = state.data
                    is DataState.Error -> _videos.value = emptyList()
                    else -> Unit
                }
            }
        }
    }

    fun removeDownload(video: Video) {
        viewModelScope.launch {
            downloadRepository.removeDownload(video)
            loadVideos()
        }
    }

    /** Starts a failed download again from fresh streams, with its captions. */
    fun retryDownload(data: V2DownloadedData) {
        viewModelScope.launch {
            val video = data.downloadData.video
            // Waits for the first non-Loading state, so both an error and a success end the wait.
            val state = youtubeDataUseCase.getVideoData(video.ids).first { it !is DataState.Loading }
            // A failed fetch ends here, with no retry and no reload of the list.
            val youtubeData = (state as? DataState.Success)?.data ?: return@launch
            // Falls back to medium quality when no download quality is stored.
            val quality = localRepository.getDownloadQuality() ?: VideoQuality.medium
            // Captions are queued only when the retry call returns true and the fresh data carries
            // at least one caption; the worker gets the video id and those captions as input.
            if (downloadRepository.retryDownload(data, youtubeData, quality) && youtubeData.captions.isNotEmpty()) {
                workManager.enqueue(
                    OneTimeWorkRequestBuilder<CaptionWorker>()
                        .setInputData(CaptionWorker.inputData(video.id, youtubeData.captions))
                        .build()
                )
            }
            // The list is reloaded whether or not the retry started.
            loadVideos()
        }
    }

    fun removeAllDownload() {
        viewModelScope.launch {
            downloadRepository.removeAllDownloads()
            loadVideos()
        }
    }
}
