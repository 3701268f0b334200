/*
 * Runs a callback after a delay by launching a coroutine in the provided scope.
 */
package com.norverex.android.base.connection

import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.connection.TimeoutScheduler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainThreadMarshaller(
    private val scopeProvider: CoroutineScopeProvider
) : TimeoutScheduler {

    override fun schedule(timeout: Long, method: () -> Unit) {
        scopeProvider.scope.launch {
            // Waits in milliseconds. A zero or negative timeout runs the callback without waiting.
            delay(timeout)
            method()
        }
    }
}
