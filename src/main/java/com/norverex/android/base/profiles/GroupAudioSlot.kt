/*
 * Immutable state of one slot with an Int id: lock flag, occupier and mute flag, connection state,
 * and an optional reservation with its expiry instant.
 */
package com.norverex.android.base.profiles

import java.time.Instant

data class GroupAudioSlot(
    val id: Int,
    val locked: Boolean = false,
    val occupierId: Long? = null,
    val occupierMuted: Boolean = false,
    val connectionState: GroupAudioSlotState? = null,
    val reservedOccupierId: Long? = null,
    val reservedExpiresAt: Instant? = null,
    val uuid: String? = null,
)
