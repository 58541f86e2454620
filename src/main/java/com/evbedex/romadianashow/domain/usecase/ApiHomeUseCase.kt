/*
 * Gives the home content as a Flow of DataState by running the repository call inside
 * dataStateFlow.
 */
package com.evbedex.romadianashow.domain.usecase

import com.evbedex.romadianashow.domain.data.entity.api.AppHome
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.repository.MainRepository
import kotlinx.coroutines.flow.Flow

class ApiHomeUseCase(private val repository: MainRepository) {
    operator fun invoke(): Flow<DataState<AppHome>> = dataStateFlow { repository.getHome() }
}
