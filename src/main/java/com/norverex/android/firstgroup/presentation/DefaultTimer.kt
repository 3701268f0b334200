/*
 * Counts wall-clock time toward a fixed total and publishes it as an elapsed StateFlow and as a
 * 0–1 progress flow. start runs a loop that adds the measured time since the previous tick every
 * tickMillis, and it suspends until the total is reached. cancel stops that loop. seek stops it
 * and sets elapsed directly.
 */
package com.norverex.android.firstgroup.presentation

import java.time.Clock
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DefaultTimer(
    val totalMillis: Long,
    val tickMillis: Long,
    val clock: Clock
) : Timer2 {

    override val elapsed: MutableStateFlow<Long> = MutableStateFlow(0L)

    /**
     * For example, 250 ms elapsed of 1000 ms gives 0.25, and values outside the range are clamped.
     */
    override val progress: Flow<Float> = elapsed.map {
        (it.toFloat() / totalMillis).coerceIn(0F..1F)
    }

    private var job: Job? = null

    override fun cancel() {
        job?.cancel()
    }

    override fun seek(millis: Long) {
        cancel()
        setElapsed(millis)
    }

    override suspend fun start() {
        job?.cancel()
        coroutineScope {
            job = launch {
                // The first pass adds zero. Because lastTick is set after the delay, each later
                // pass adds the real time spent in the previous delay.
                var lastTick = clock.instant().toEpochMilli()
                do {
                    val now = clock.instant().toEpochMilli()
                    val sinceLastTick = now - lastTick
                    addElapsed(sinceLastTick)
                    delay(tickMillis)
                    lastTick = now
                } while (elapsed.value < totalMillis)
                // The loop ends once elapsed reaches the total, so the final value is exactly
                // totalMillis.
                setElapsed(totalMillis)
            }
        }
    }

    private fun addElapsed(additional: Long) {
        elapsed.update { (it + additional).coerceIn(0L..totalMillis) }
    }

    private fun setElapsed(millis: Long) {
        elapsed.update { millis }
    }
}
