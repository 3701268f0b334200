package com.norverex.core.util

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * Checks if the instant on which this method is called is between another 2 instants.
 * For example:
 * ```
 * Instant.ofEpochMilli(11).isBetween(Instant.ofEpochMilli(10), Instant.ofEpochMilli(12)) // true
 * Instant.ofEpochMilli(10).isBetween(Instant.ofEpochMilli(10), Instant.ofEpochMilli(12)) // true
 * Instant.ofEpochMilli(10).isBetween(Instant.ofEpochMilli(10), Instant.ofEpochMilli(12), startExclusive = true) // false
 * Instant.ofEpochMilli(9).isBetween(Instant.ofEpochMilli(10), Instant.ofEpochMilli(12)) // false
 * ``` 
 * 
 * This compares using microsecond-level precision on a UNIX time scale.
 */
fun Instant.isBetween(instantStart: Instant, instantEnd: Instant, startExclusive: Boolean = false, endExclusive: Boolean = false): Boolean {
    // Exclusive bounds move by one microsecond, so sub-microsecond differences count as equal.
    val lower = instantStart.toEpochMicros() + (if (startExclusive) 1 else 0)
    val upper = instantEnd.toEpochMicros() - (if (endExclusive) 1 else 0)
    return lower <= this.toEpochMicros() && this.toEpochMicros() <= upper
}

/**
 * Returns the total number of microseconds that have passed since the UNIX epoch
 */
fun Instant.toEpochMicros(): Long {
    // Nanos are truncated: epochSecond 1 with nano 500_001_999 gives 1_500_001.
    return epochSecond * 1_000_000 + (nano / 1_000).toLong()
}

/**
 * Uses the device's default zone, so the result follows its time zone setting.
 */
fun Instant.toLocalDateTime(): LocalDateTime =
    LocalDateTime.ofInstant(this, ZoneId.systemDefault())
