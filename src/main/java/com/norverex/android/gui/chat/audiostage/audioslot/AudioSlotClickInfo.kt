package com.norverex.android.gui.chat.audiostage.audioslot

/**
 * Plain values for one slot click; occupierId and reservedForId may be null.
 */
data class AudioSlotClickInfo (
    val slotId : Int,
    val slotEnabled: Boolean,
    val occupierId: Long?,
    val muted: Boolean,
    val broadcasting: Boolean,
    val reservedForId: Long?
)
