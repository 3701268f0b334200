/*
 * Holds an eTag and the start and end Instants of a group event.
 */
package com.norverex.android.base.connection.ack

import androidx.annotation.Keep
import java.time.Instant

@Keep
data class GroupEventListEntryAdditionalInfo(
    val eTag: String,
    val startsAt: Instant,
    val endsAt: Instant
)
