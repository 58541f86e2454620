package com.evbedex.romadianashow.presenter.screen.player

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Each history list is re-emitted paired with true for as long as viewModelScope lives.
 */
internal suspend fun PlayerViewModel.checkPlayerQuality() =
    localRepository.getHistoryList()
        .onEach { qualityFlow.emit(Pair(it, true)) }
        .launchIn(viewModelScope)
