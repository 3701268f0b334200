package com.norverex.core.util

import java.time.Instant
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach

/**
 * Note: This is not like other reactive implementations of throttling. It is implemented using `debounce` so it will
 * notify at the _end_ of the throttle period with the _latest_ value.
 * This is different to the normal `throttleLatest` which will notify immediately
 * and only during the period (i.e. it stops listening to the value when it's not doing anything).
 */
fun <T> Flow<T>.throttleLatest(millis: Long): Flow<T> {
    // EPOCH makes the first elapsed time huge, so the first value gets no wait. This state is
    // shared by every collector of the returned flow.
    var timeSinceLastSkipped = Instant.EPOCH
    val flow = this
        .debounce {
            // E.g. millis 500 with the last emit 200 ms ago gives a 300 ms debounce.
            val elapsed = Instant.now().toEpochMilli() - timeSinceLastSkipped.toEpochMilli()
            if (elapsed > millis)
                0.milliseconds
            else
                (millis - elapsed).milliseconds
        }
        .onEach { timeSinceLastSkipped = Instant.now() }
    return flow
}
