/*
 * Builds a DefaultTimer from a total duration, tick value and clock.
 */
package com.norverex.android.firstgroup.presentation

import java.time.Clock

fun createTicker(
    totalMillis: Long,
    tick: Long = 33L,
    clock: Clock = Clock.systemUTC()
): Timer2 {
    return DefaultTimer(totalMillis, tick, clock)
}
