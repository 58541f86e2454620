/*
 * Turns one suspending repository call into a cold flow of DataState for the Api use cases; each
 * new collection runs the call again.
 */
package com.evbedex.romadianashow.domain.usecase

import com.evbedex.romadianashow.domain.extension.DataState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Loading, then the block's result as Success, or its failure as Error.
 */
internal fun <T> dataStateFlow(block: suspend () -> T): Flow<DataState<T>> = flow {
    emit(DataState.Loading)
    val result = try {
        DataState.Success(block())
    } catch (e: Exception) {
        DataState.Error(e)
    }
    // Emitting after the try keeps an exception thrown by the collector itself from being caught
    // and sent back as Error.
    emit(result)
}
