/*
 * Turns a flow of raw response objects into HttpState values and broadcasts errors on a private
 * shared flow. mapHttpState casts each element to BaseResp<BaseBody> and yields Error when
 * body.errorCode is non-empty, otherwise Success. HTTP exceptions are parsed from their JSON error
 * body, and other throwables become code "-1". collectWithTokenRefresh emits Loading first, then
 * the mapped states, and None on cancellation. mapSuccess chains a second request onto a Success.
 */
package com.lorsatix.lib.network.utils

import com.lorsatix.lib.network.model.BaseBody
import com.lorsatix.lib.network.model.BaseResp
import com.lorsatix.lib.network.model.HttpState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import retrofit2.HttpException

/**
 * Has no replay and no buffer, so emit suspends until every current subscriber has the value, and
 * an error emitted while nobody subscribes is dropped.
 */
private val eventBus = MutableSharedFlow<ApiError>()

suspend fun Flow<*>.collectWithTokenRefresh(
    refresh: Boolean = true,
    collector: FlowCollector<HttpState<*>>
) {
    try {
        // onStart runs before the upstream is collected, so Loading always reaches the collector
        // ahead of any result.
        onStart {
            collector.emit(HttpState.Loading)
        }.mapHttpState(refresh).collect(collector)
    } catch (e: CancellationException) {
        // Cancelled: reset the collector to the idle state, then pass the cancellation on
        collector.emit(HttpState.None)
        // Rethrowing lets the coroutine finish as cancelled instead of returning as if collection
        // completed normally.
        throw e
    }
}

internal fun getEventFlow(): Flow<ApiError> = eventBus


suspend fun Flow<*>.mapHttpState(refresh: Boolean = true): Flow<HttpState<*>> {
    // Restart the countdown while a token refresh is in progress
    if (TokenManager.isRefreshing()) {
        // This check runs when the flow is built, not when it is collected; each call while
        // refreshing replaces the timer, so the 180 s deadline counts from the latest request.
        TokenManager.startRefreshTimer()
    }
    return map<Any?, HttpState<*>> {
        // A non-BaseResp element throws ClassCastException here, which the catch below turns into
        // an Error with code "-1".
        it as BaseResp<BaseBody>
        // An empty errorCode counts as success, the same as null.
        if (!it.body.errorCode.isNullOrEmpty()) {
            HttpState.Error(it.body.errorCode!!, it.body.errorDescription ?: "")
        } else {
            HttpState.Success(it.body)
        }
    }.catch { error ->
        if (error is HttpException) {
            val resp = error.response()
            val errorBody = resp?.errorBody()?.string()
            try {
                if (errorBody.isNullOrEmpty()) {
                    emitUnknownError(error)
                } else {
                    // The anonymous TypeToken keeps the generic argument, so Gson builds BaseBody
                    // rather than a plain map.
                    val base: BaseResp<BaseBody> = Gson().fromJson(
                        errorBody,
                        object : TypeToken<BaseResp<BaseBody>>() {}
                    )
                    emit(
                        HttpState.Error(
                            base.body.errorCode ?: "",
                            base.body.errorDescription ?: ""
                        )
                    )
                }
            } catch (e: Exception) {
                // Reached when the body is not valid JSON; the HTTP status becomes the code, e.g.
                // "401", or "null" when there is no response.
                emit(
                    HttpState.Error(
                        resp?.code().toString(),
                        error.message() ?: ""
                    )
                )
            }
        } else {
            emitUnknownError(error)
        }
    }.onEach {
        // Placed after catch so errors produced there are broadcast too; with refresh false they
        // still reach the collector but not the bus.
        if (it is HttpState.Error && refresh) {
            emitHttpError(it)
        }
    }
}

/**
 * Map the success result to another Flow,you can use this method to connect two http requests
 */
@OptIn(ExperimentalCoroutinesApi::class)
suspend fun Flow<HttpState<*>>.mapSuccess(transform: suspend (value: Any?) -> Flow<HttpState<*>>): Flow<HttpState<*>> =
    flatMapLatest {
        // flatMapLatest cancels the previous inner flow when a new state arrives, so a pending
        // transform is dropped if another Success follows.
        when (it) {
            is HttpState.Success<*> -> {
                transform(it.result)
            }
            is HttpState.Error -> {
                flowOf(HttpState.Error(it.errorCode, it.errorStr))
            }
            is HttpState.Loading -> {
                flowOf(HttpState.Loading)
            }
            is HttpState.None -> {
                flowOf(HttpState.None)
            }
        }
    }

private suspend fun FlowCollector<HttpState<*>>.emitUnknownError(error: Throwable) {
    emit(HttpState.Error("-1", error.message ?: ""))
}

suspend fun emitHttpError(it: HttpState.Error) {
    // Suspends until subscribers of getEventFlow have received the wrapped error.
    eventBus.emit(ApiError(it.errorCode, it.errorStr))
}

suspend fun emitApiError(it: ApiError) {
    eventBus.emit(it)
}
