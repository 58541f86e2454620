/*
 * Gives the channel list as a Flow of DataState by running the repository call inside
 * dataStateFlow.
 */
package com.evbedex.romadianashow.domain.usecase

import com.evbedex.romadianashow.domain.data.entity.api.AppChannel
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.repository.MainRepository
import kotlinx.coroutines.flow.Flow

class ApiChannelUseCase(private val repository: MainRepository) {
    operator fun invoke(): Flow<DataState<List<AppChannel>>> = dataStateFlow { repository.getChannels() }
}
