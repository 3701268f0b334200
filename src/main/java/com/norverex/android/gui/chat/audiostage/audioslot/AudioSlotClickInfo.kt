/*
 * Carries one audio slot's state as value-compared data: slot ID, flags, and nullable occupier and
 * reservation IDs.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

data class AudioSlotClickInfo (
    val slotId : Int,
    val isSlotEnabled: Boolean,
    val occupierId: Long?,
    val isMuted: Boolean,
    val isBroadcasting: Boolean,
    val reservedForId: Long?
)
