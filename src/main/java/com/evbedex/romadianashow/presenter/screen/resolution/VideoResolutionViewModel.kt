/*
 * Backs the quality picker shared by the download and player settings: the route's type decides
 * which stored setting is read and written, so one screen serves both. On creation a coroutine
 * loads the stored quality into selectedResolution. The flow is null until that read returns, and
 * stays null when nothing is stored. selectResolution updates the flow at once, then writes to
 * LocalRepository in the background, to the same setting the load read.
 */
package com.evbedex.romadianashow.presenter.screen.resolution

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.source.local.LocalRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The quality chosen for downloads or for the player, after the route video_resolution/{type}:
 * the name of a ScreenResolutionType, DOWNLOAD for downloads and PLAYER for the player. Null
 * until one has been chosen.
 */
@HiltViewModel
class VideoResolutionViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val localRepository: LocalRepository
) : ViewModel() {

    /**
     * A missing argument gives an empty type. Like any value other than DOWNLOAD, that selects the
     * player setting.
     */
    val type: String = savedStateHandle.get<String>("type") ?: ""

    private val isDownload = type == "DOWNLOAD"

    private val _selectedResolution = MutableStateFlow<VideoQuality?>(null)
    val selectedResolution: StateFlow<VideoQuality?> = _selectedResolution.asStateFlow()

    init {
        viewModelScope.launch {
            _selectedResolution.value =
                if (isDownload) localRepository.getDownloadQuality() else localRepository.getPlayerQuality()
        }
    }

    fun selectResolution(resolution: VideoQuality) {
        _selectedResolution.value = resolution
        viewModelScope.launch {
            if (isDownload) localRepository.insertDownloadQuality(resolution) else localRepository.insertPlayerQuality(resolution)
        }
    }
}
