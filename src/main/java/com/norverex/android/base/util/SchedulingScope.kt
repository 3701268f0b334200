/*
 * Coalesces repeated setScheduled calls into delayed runs of scheduledRunnable on this scope, with
 * at most one launched loop at a time. The atomic Status records whether a loop is active
 * (running) and whether another run was requested meanwhile (scheduled). timeInterval is the delay
 * in milliseconds before each run.
 */
package com.norverex.android.base.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext

class SchedulingScope(
    override val coroutineContext: CoroutineContext,
    private val scheduledRunnable: suspend () -> Unit,
    private val timeInterval: Long = 100
) : CoroutineScope {
    private data class Status(val scheduled: Boolean, val running: Boolean) {
        companion object {
            val IDLE = Status(false, false)
            val SCHEDULED = Status(false, true)
            val SCHEDULED_RUNNING = Status(true, true)
        }
    }

    private val status = AtomicReference(Status.IDLE)

    /**
     * Only a call that finds the status IDLE launches a loop, and later calls just set scheduled.
     * Example: three calls during one run cause exactly one extra run, after which the loop ends
     * and the status returns to IDLE.
     */
    fun setScheduled() {
        if (requestSchedule()) {
            launch {
                delay(timeInterval)
                while (true) {
                    scheduledRunnable()
                    // Stop unless another run was requested meanwhile
                    if (!finishRun()) break
                    delay(timeInterval)
                }
            }
        }
    }

    private fun finishRun() =
        status.updateAndGet(::afterRun) == Status.SCHEDULED

    private fun requestSchedule() =
        status.updateAndGet(::markScheduled) == Status.SCHEDULED

    private fun afterRun(status: Status) = when (status) {
        Status.SCHEDULED_RUNNING -> Status.SCHEDULED
        else -> Status.IDLE
    }

    private fun markScheduled(status: Status) = when (status) {
        Status.IDLE -> Status.SCHEDULED
        else -> status.copy(scheduled = true)
    }
}
