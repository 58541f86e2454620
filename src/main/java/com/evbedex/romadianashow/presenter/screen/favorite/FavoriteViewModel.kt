/*
 * Mirrors the stored favourite videos into favoriteList by collecting the repository's favourites
 * flow from init; the list stays empty until the first emission.
 */
package com.evbedex.romadianashow.presenter.screen.favorite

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
 * The favourites as stored, kept current while the view model lives.
 */
@HiltViewModel
class FavoriteViewModel @Inject constructor(
    private val localRepository: LocalRepository
) : ViewModel() {

    private val _favoriteList = MutableStateFlow<List<Video>>(emptyList())
    val favoriteList: StateFlow<List<Video>> = _favoriteList.asStateFlow()

    init {
        viewModelScope.launch {
            // Each emission replaces the whole list, and the collection runs until viewModelScope
            // is cancelled.
            localRepository.getFavorites().collect { _favoriteList.value = it }
        }
    }
}
