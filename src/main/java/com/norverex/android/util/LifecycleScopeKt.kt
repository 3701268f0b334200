package com.norverex.android.util

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

/**
 * Creates a scope that is canceled when the view model is cleared.
 * @param dispatcher The dispatcher (e.g. default, unconfined, io)
 * @param coroutineExceptionHandler Optional handler for uncaught exceptions in the scope.
 */
fun ViewModel.createLifecycleScope(
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    coroutineExceptionHandler: CoroutineExceptionHandler? = null
): CloseableScope =
    StageDataStore(dispatcher, coroutineExceptionHandler).apply {
        // Registering the scope with the view model closes it when the model is cleared, so
        // callers never close it themselves.
        addCloseable(this)
    }
