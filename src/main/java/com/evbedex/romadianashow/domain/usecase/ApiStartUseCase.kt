/*
 * Fetches the app's start data from the repository, wrapped by dataStateFlow so collectors see
 * Loading before the AppData or the error.
 */
package com.evbedex.romadianashow.domain.usecase

import com.evbedex.romadianashow.domain.data.entity.api.AppData
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.repository.MainRepository
import kotlinx.coroutines.flow.Flow

class ApiStartUseCase(private val repository: MainRepository) {
    operator fun invoke(): Flow<DataState<AppData>> = dataStateFlow { repository.start() }
}
