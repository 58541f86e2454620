/*
 * Hands the id straight to the repository, without the Loading and Error wrapping the other use
 * cases add.
 */
package com.evbedex.romadianashow.domain.usecase

import com.evbedex.romadianashow.repository.MainRepository

/**
 * A video's streams and captions, by the video host's id (Video.ids).
 */
class YoutubeDataUseCase(private val repository: MainRepository) {
    fun getVideoData(id: String) = repository.getVideoData(id)
}
