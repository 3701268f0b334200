package com.norverex.android.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The scope that createLifecycleScope hands a view model: its coroutines run on [dispatcher], a
 * failing child leaves the others running, and closing it (when the view model is cleared)
 * cancels them all.
 */
class StageDataStore(
    dispatcher: CoroutineDispatcher,
    coroutineExceptionHandler: CoroutineExceptionHandler?,
) : CloseableScope {
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + dispatcher + (coroutineExceptionHandler ?: EmptyCoroutineContext)

    override fun close() = cancel()
}
