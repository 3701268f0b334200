/*
 * Room converters storing Instant as epoch milliseconds. Null maps to null in both directions, and
 * sub-millisecond precision is dropped.
 */
package com.norverex.android.base.util

import androidx.room.TypeConverter
import java.time.Instant

object InstantConverters {
    @TypeConverter
    @JvmStatic
    fun toEpochMillis(instant: Instant?): Long? = instant?.toEpochMilli()

    @TypeConverter
    @JvmStatic
    fun fromEpochMillis(epochMilli: Long?): Instant? = epochMilli?.let { Instant.ofEpochMilli(it) }
}
