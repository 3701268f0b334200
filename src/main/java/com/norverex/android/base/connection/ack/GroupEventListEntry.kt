/*
 * Holds a group event's id plus its eTag and time window.
 */
package com.norverex.android.base.connection.ack

import androidx.annotation.Keep

@Keep
data class GroupEventListEntry(
    val id: Long,
    val additionalInfo: GroupEventListEntryAdditionalInfo
)
