/*
 * Loads the suggested videos for a numeric id through the repository; dataStateFlow turns that one
 * call into Loading followed by Success or Error.
 */
package com.evbedex.romadianashow.domain.usecase

import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.repository.MainRepository
import kotlinx.coroutines.flow.Flow

class ApiSuggestionUseCase(private val repository: MainRepository) {
    operator fun invoke(id: Int): Flow<DataState<List<Video>>> = dataStateFlow { repository.getSuggestions(id) }
}
