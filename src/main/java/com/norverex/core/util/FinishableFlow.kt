/*
 * Polls repeatable every intervalMillis as a Flow, emitting each result until stop() is called.
 */
package com.norverex.core.util

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

class FinishableFlow<T>(
    private val intervalMillis: Long,
    private val repeatable: suspend () -> T
): Flow<T> {

    /**
     * Shared by every collector and never reset, so after stop() later collections end without
     * emitting.
     */
    @Volatile private var stopped = false

    override suspend fun collect(collector: FlowCollector<T>) {
        flow {
            while (!stopped) {
                emit(repeatable())
                delay(intervalMillis)
            }
        }.collect(collector)
    }

    fun stop() {
        stopped = true
    }
}
