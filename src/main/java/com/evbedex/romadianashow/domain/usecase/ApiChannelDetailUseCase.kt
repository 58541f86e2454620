/*
 * Gives one page of a channel's videos as a Flow of DataState by running the repository call
 * inside dataStateFlow.
 */
package com.evbedex.romadianashow.domain.usecase

import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.repository.MainRepository
import kotlinx.coroutines.flow.Flow

class ApiChannelDetailUseCase(private val repository: MainRepository) {
    operator fun invoke(id: Int, page: Int): Flow<DataState<List<Video>>> = dataStateFlow { repository.getChannelVideos(id, page) }
}
