/*
 * Declares the observable state and the commands of an audio slot sheet. The LiveData properties
 * carry one-shot events, flags, ids and display data for observers to watch. startAudioSlot takes
 * the slot's start parameters, and the remaining methods act on a user or a slot by id.
 */
package com.norverex.android.gui.dialog

import androidx.lifecycle.LiveData
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.gui.util.ToastViewModel

interface AudioSlotStates {
    /** The sheet's one-shot close event. */
    val slotCount: LiveData<UnitEvent>
    /** The chat to open with the slot's occupier. */
    val slotTimers: LiveData<ContactableIdentifier>
    /** The occupier to confirm removing from the contacts. */
    val slotMenuItems: LiveData<Long>
    /** The occupier is a favourite. */
    val slotTitles: LiveData<Boolean>
    val slotErrors: LiveData<Boolean>
    val slotOwners: LiveData<Boolean>
    val occupiedSlots: LiveData<Boolean>
    val slotIcons: LiveData<Boolean>
    val slotStates: LiveData<Boolean>
    /** The occupier whose profile to open. */
    val slotLabels: LiveData<Long>
    val slotSubtitles: LiveData<Boolean>
    /** The occupier is blocked. */
    val slotVisibility: LiveData<Boolean>
    val slotMenus: LiveData<Boolean>
    val slotItems: LiveData<AudioSlotDisplayItem>
    val isEmpty: LiveData<Boolean>
    /** The slot menu's items the sheet shows. */
    val slotHints: LiveData<Collection<Int>>

    /**
     * Pairs a slot's state with its chat display data; chatsDisplayItem is nullable, so a slot can
     * be shown without chat data.
     */
    data class AudioSlotDisplayItem(
        val chatsDisplayItem: ChatsDisplayItem?,
        val audioSlotState: AudioSlotActionBottomSheet.AudioSlotState
    )

    /**
     * Every variant carries the slot index, its menu items, the group id and the slot state, so
     * code can read these without checking which variant it holds.
     */
    sealed class AudioSlotStartParams {
        abstract val audioSlotIndex: Int
        abstract val audioSlotMenuItems: Collection<Int>
        abstract val groupId: Long
        abstract val audioSlotState: AudioSlotActionBottomSheet.AudioSlotState

        // Differs from OccupiedStartParams only by having no occupierId.
        data class UnoccupiedStartParams(
            override val audioSlotIndex: Int,
            override val audioSlotMenuItems: Collection<Int>,
            override val groupId: Long,
            override val audioSlotState: AudioSlotActionBottomSheet.AudioSlotState,
            val isPeeking: Boolean
        ) : AudioSlotStartParams()

        // Adds occupierId to the shared fields, alongside the same isPeeking flag the unoccupied
        // variant has.
        data class OccupiedStartParams(
            override val audioSlotIndex: Int,
            override val audioSlotMenuItems: Collection<Int>,
            override val groupId: Long,
            override val audioSlotState: AudioSlotActionBottomSheet.AudioSlotState,
            val isPeeking: Boolean,
            val occupierId: Long
        ) : AudioSlotStartParams()
    }

    fun startAudioSlot(startParams: AudioSlotStartParams)

    fun unmuteUser(occupierId: Long)

    fun kickUser(occupierId: Long)

    fun removeUser(occupierId: Long)

    fun leaveSlot(slotId: Long)

    /**
     * The toast view model is nullable, so a caller without one can still join a slot.
     */
    fun joinSlot(slotId: Long, toastViewModel: ToastViewModel?)

    fun onFavouriteClicked(userId: Long)
}
