package com.evbedex.romadianashow.presenter.screen.player

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Runs until viewModelScope is cancelled; every emitted user list reaches nextUsersCollector.
 */
internal suspend fun PlayerViewModel.checkPlayerNext() =
    localRepository.getAllUsers().onEach { nextUsersCollector(it) }.launchIn(viewModelScope)
