/*
 * Wraps a result as loading, success or failure. Out-variance lets Error and Loading fit any
 * DataState.
 */
package com.evbedex.romadianashow.domain.extension

sealed class DataState<out R> {
    data class Success<out T>(val data: T) : DataState<T>()
    data class Error(val exception: Exception) : DataState<Nothing>()
    object Loading : DataState<Nothing>()
}
