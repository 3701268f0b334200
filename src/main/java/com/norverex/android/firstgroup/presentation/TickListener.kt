/*
 * Receives timer ticks through a plain callback and two suspending callbacks. Each has a no-op
 * default, so implementers override only what they need.
 */
package com.norverex.android.firstgroup.presentation

import kotlinx.coroutines.CoroutineScope

interface TickListener {

    fun onTick(elapsedMillis: Long) = Unit

    suspend fun onTickSuspend(scope: CoroutineScope, elapsedMillis: Long, tickMillis: Long) = Unit

    suspend fun onTickAsync(scope: CoroutineScope, elapsedMillis: Long, tickMillis: Long) = Unit
}
