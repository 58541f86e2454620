package com.evbedex.romadianashow.presenter.screen.player

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The stored play-next setting (null when none is stored) reaches setPlayNext.
 */
internal suspend fun PlayerViewModel.checkPlayerNext() =
    flowOf(localRepository.getPlayNext()).onEach { setPlayNext(it) }.launchIn(viewModelScope)
