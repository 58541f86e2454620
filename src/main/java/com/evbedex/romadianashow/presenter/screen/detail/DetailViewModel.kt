/*
 * Backs the detail screen for one video rebuilt from navigation arguments. On creation it starts
 * fetching suggestions and, in a second coroutine, reads the favourite flag and then polls the
 * download state. requestDownload resolves the stream data, starts the download through
 * DownloadRepository, queues a caption job when captions exist and resumes polling. All work runs
 * in viewModelScope, so polling stops when the ViewModel is cleared.
 */
package com.evbedex.romadianashow.presenter.screen.detail

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.evbedex.romadianashow.domain.caption.CaptionWorker
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.domain.usecase.ApiSuggestionUseCase
import com.evbedex.romadianashow.domain.usecase.YoutubeDataUseCase
import com.evbedex.romadianashow.source.download.DownloadRepository
import com.evbedex.romadianashow.source.local.LocalRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * One video from the route detail/{id}/{ids}/{title}/{thumb}/{channelId}/{recentPercent}: its
 * suggestions, favourite state and offline download.
 */
@HiltViewModel
class DetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val apiSuggestionUseCase: ApiSuggestionUseCase,
    private val localRepository: LocalRepository,
    private val downloadRepository: DownloadRepository,
    private val youtubeDataUseCase: YoutubeDataUseCase,
    private val application: Application,
    private val workManager: WorkManager,
) : ViewModel() {

    /**
     * Starts true, so the screen shows loading before the first suggestion state arrives.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _showRetrySnackbar = MutableStateFlow(false)
    val showRetrySnackbar: StateFlow<Boolean> = _showRetrySnackbar.asStateFlow()

    /**
     * Missing arguments fall back to 0, empty strings and 0f, so the Video is never null.
     */
    private val _video = MutableStateFlow(
        Video(
            savedStateHandle.get<Int>("id") ?: 0,
            savedStateHandle.get<String>("ids").orEmpty(),
            savedStateHandle.get<String>("title").orEmpty(),
            savedStateHandle.get<String>("thumb").orEmpty(),
            savedStateHandle.get<String>("channelId").orEmpty(),
            savedStateHandle.get<Float>("recentPercent") ?: 0f
        )
    )
    val video: StateFlow<Video> = _video.asStateFlow()

    /** The suggestions; the screen slips an ad slot into them. */
    val mutableReels = MutableStateFlow<List<Video>>(emptyList())
    val reels: StateFlow<List<Video>> = mutableReels.asStateFlow()

    /**
     * Replaced with the repository's status by followDownload, which runs from init.
     */
    private val _downloadStatus = MutableStateFlow(DownloadStatus.NOT_DOWNLOAD)
    val downloadStatus: StateFlow<DownloadStatus> = _downloadStatus.asStateFlow()

    private val _isFavoriteVideo = MutableStateFlow(false)
    val isFavoriteVideo: StateFlow<Boolean> = _isFavoriteVideo.asStateFlow()

    /** The download's progress, 0..1. */
    private val _downloadProgress = MutableStateFlow<Number>(0f)
    val downloadProgress: StateFlow<Number> = _downloadProgress.asStateFlow()

    init {
        fetchSuggestData()
        // These steps run in sequence: the favourite lookup finishes before polling starts.
        viewModelScope.launch {
            _isFavoriteVideo.value = localRepository.getFavoriteStatus(video.value.id)
            followDownload()
        }
    }

    fun fetchSuggestData() {
        viewModelScope.launch {
            // Each state sets both flags, so a later Loading or Success hides a shown retry
            // snackbar. Calling this again starts a fresh collection, which is how a retry works.
            apiSuggestionUseCase(video.value.id).collect { state ->
                _isLoading.value = state is DataState.Loading
                _showRetrySnackbar.value = state is DataState.Error
                if (state is DataState.Success) mutableReels.value = state.data
            }
        }
    }

    /**
     * The flag turns true only after the insert returns.
     */
    fun setFavorite() {
        viewModelScope.launch {
            localRepository.insertFavorite(video.value)
            _isFavoriteVideo.value = true
        }
    }

    fun deleteFavorite() {
        viewModelScope.launch {
            localRepository.deleteFavoriteById(video.value.id)
            _isFavoriteVideo.value = false
        }
    }

    /**
     * Saves the video for offline viewing at the chosen download quality, and its captions
     * through CaptionWorker.
     */
    fun requestDownload() {
        viewModelScope.launch {
            _downloadStatus.value = DownloadStatus.LOADING
            // Skips Loading emissions and takes the first Success or Error.
            val state = youtubeDataUseCase.getVideoData(video.value.ids).first { it !is DataState.Loading }
            val data = (state as? DataState.Success)?.data
            // Falls back to medium when no download quality is stored.
            val quality = localRepository.getDownloadQuality() ?: VideoQuality.medium
            // Any failure marks FAILED and skips the caption job: a missing result, a status other
            // than OK, or a start the repository refuses.
            if (data == null || data.status != "OK" || !downloadRepository.startDownload(video.value, data, quality)) {
                _downloadStatus.value = DownloadStatus.FAILED
                return@launch
            }
            // The video id and caption list are passed to CaptionWorker as input data, and the job
            // is queued only when captions exist.
            if (data.captions.isNotEmpty()) {
                workManager.enqueue(
                    OneTimeWorkRequestBuilder<CaptionWorker>()
                        .setInputData(CaptionWorker.inputData(video.value.id, data.captions))
                        .build()
                )
            }
            // Polling resumes so that LOADING is replaced by the repository's real status and
            // progress.
            followDownload()
        }
    }

    /** The download's status and progress, followed until it is no longer running. */
    private suspend fun followDownload() {
        // Polls once a second. It stops at the first status other than DOWNLOADING, including a
        // missing download, which reads as NOT_DOWNLOAD with progress 0.
        while (true) {
            val download = downloadRepository.getDownload(video.value)
            _downloadStatus.value = download?.downloadStatus ?: DownloadStatus.NOT_DOWNLOAD
            _downloadProgress.value = download?.progress ?: 0f
            if (download?.downloadStatus != DownloadStatus.DOWNLOADING) break
            delay(1000)
        }
    }
}
