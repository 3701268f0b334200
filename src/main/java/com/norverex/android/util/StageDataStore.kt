package com.norverex.android.util

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * The scope that [createLifecycleScope] registers with a view model: its children run on the given
 * dispatcher, one failing child does not cancel the others, and closing it cancels them all.
 */
class StageDataStore(
    dispatcher: CoroutineDispatcher,
    coroutineExceptionHandler: CoroutineExceptionHandler?,
) : CloseableScope {
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + dispatcher + (coroutineExceptionHandler ?: EmptyCoroutineContext)

    override fun close() = coroutineContext.cancel()
}
