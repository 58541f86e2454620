package com.evbedex.romadianashow.presenter.screen.player

import androidx.lifecycle.viewModelScope
import com.evbedex.romadianashow.domain.data.entity.youtube.UserQuality
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The stored player quality is emitted paired with true; with none stored, qualityState keeps its
 * default.
 */
internal suspend fun PlayerViewModel.checkPlayerQuality() =
    flowOf(localRepository.getPlayerQuality())
        .onEach { it?.let { qualityState.emit(Pair(UserQuality(it), true)) } }
        .launchIn(viewModelScope)
