/*
 * Emits the current instant every 300 milliseconds, after a first 300 ms wait. It loops until the
 * collecting coroutine is cancelled.
 */
package com.norverex.android.gui.chat.audiostage

import java.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TickFlow : Flow<Instant> {
    override suspend fun collect(collector: FlowCollector<Instant>) {
        delay(300)
        while (true) {
            collector.emit(Instant.now())
            delay(300)
        }
    }
}
