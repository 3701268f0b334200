package com.norverex.core.util

import java.time.Instant

/**
 * Converts a [Long] that represents the number of micros since the epoch and converts it to an [Instant]
 */
fun Long.toInstant(): Instant =
    Instant.ofEpochMilli(this / 1000)
    .plusNanos((this % 1000) * 1000)

/**
 * Truncates toward zero, so 1_999_999 ns gives 1 ms.
 */
fun Long.nanosToMillis(): Long = this / 1_000_000

/**
 * The instant as a date and time in the device's time zone.
 */
fun toLocalDateTime(instant: Instant): java.time.LocalDateTime =
    java.time.LocalDateTime.ofInstant(instant, java.time.ZoneId.systemDefault())
