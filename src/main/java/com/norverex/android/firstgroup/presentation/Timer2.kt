/*
 * Timer contract that exposes elapsed time and progress and supports cancel, seek and suspending
 * start.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface Timer2 {

    val progress: Flow<Float>
    val elapsed: StateFlow<Long>

    fun cancel()
    fun seek(millis: Long)
    suspend fun start()
}
