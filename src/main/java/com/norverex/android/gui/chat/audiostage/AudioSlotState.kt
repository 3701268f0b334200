package com.norverex.android.gui.chat.audiostage

import com.norverex.android.base.profiles.GroupAudioSlot

/** What a stage slot shows: open, locked, taken, or taken with its occupier muted. */
enum class AudioSlotState {
    EMPTY,
    LOCKED,
    OCCUPIED,
    MUTED;

    companion object {
        fun of(slot: GroupAudioSlot): AudioSlotState = when {
            slot.occupierId != null && slot.occupierMuted -> MUTED
            slot.occupierId != null -> OCCUPIED
            slot.locked -> LOCKED
            else -> EMPTY
        }
    }
}
