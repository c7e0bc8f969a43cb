/*
 * Four states a network call can be in; map converts only the Success payload.
 */
package com.lorsatix.lib.network.model

sealed class HttpState<out T> {
    data class Success<T>(val result: T) : HttpState<T>()
    data class Error(val errorCode: String, val errorStr: String) : HttpState<Nothing>()
    object Loading : HttpState<Nothing>()

    object None : HttpState<Nothing>()


    /**
     * Error, Loading and None hold no T, so they become HttpState<R> without calling transform.
     */
    inline fun <R> map(transform: (T) -> R): HttpState<R> = when (this) {
        is Error -> Error(errorCode, errorStr)
        Loading -> Loading
        None -> None
        is Success -> Success(transform(this.result))
    }

}
