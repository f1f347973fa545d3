package ru.velnevan.base.coroutine

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import ru.velnevan.utils.logE

private const val LOG_TAG = "flowHandler"

private val logError: (Throwable) -> Unit = { logE(LOG_TAG, it.toString()) }

/*
 * Each form comes twice, so that a lone trailing lambda, as in flowHandler(flow) { data -> }, is
 * the success handler, while in flowHandler(flow, { data -> }) { error -> } it is the error handler.
 */

/**
 * Collects flow with its upstream on Dispatchers.IO and the handlers in the caller's context. Any
 * failure, in the flow or in onSuccess, goes to onError; without one it is only logged.
 */
suspend fun <T> flowHandler(
    flow: Flow<T>,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit = logError
) {
    try {
        flow.flowOn(Dispatchers.IO).collect { onSuccess(it) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        onError(e)
    }
}

suspend fun <T> flowHandler(flow: Flow<T>, onSuccess: (T) -> Unit = {}) = flowHandler(flow, onSuccess, logError)

/**
 * Same as flowHandler(flow, …), but collected in a new coroutine of coroutineScope, so the caller
 * goes on at once. Meant for flows that never end.
 */
fun <T> flowHandler(
    coroutineScope: CoroutineScope,
    flow: Flow<T>,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit = logError
) {
    coroutineScope.launch { flowHandler(flow, onSuccess, onError) }
}

fun <T> flowHandler(coroutineScope: CoroutineScope, flow: Flow<T>, onSuccess: (T) -> Unit = {}) =
    flowHandler(coroutineScope, flow, onSuccess, logError)
