/*
 * Holds a start and end timestamp pair for network transfer.
 */
package com.norverex.android.base.model.message.network

import androidx.annotation.Keep

@Keep
data class TimestampRangeSdo(
    val start: Long,
    val end: Long
)
