/*
 * Sealed family of changes to one slot, matched by its Int id: Reserve names existing and reserved
 * occupiers, while Update restates the slot's fields except the reservation.
 */
package com.norverex.android.base.profiles

import androidx.annotation.Keep

@Keep
sealed class GroupAudioSlotModification {
    abstract val id: Int

    @Keep
    data class Reserve(
        override val id: Int,
        val existingOccupierId: Long? = null,
        val reservedOccupierId: Long? = null
    ): GroupAudioSlotModification()

    @Keep
    data class Update(
        override val id: Int,
        val locked: Boolean = false,
        val occupierId: Long? = null,
        val occupierMuted: Boolean = false,
        val connectionState: GroupAudioSlotState? = null,
        val uuid: String? = null
    ): GroupAudioSlotModification()
}
