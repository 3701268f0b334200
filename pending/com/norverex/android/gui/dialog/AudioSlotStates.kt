package com.norverex.android.gui.dialog

import androidx.lifecycle.LiveData
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.util.ToastViewModel

/**
 * Per-slot state kept as LiveData. Each map has Int keys, and a null value means that entry has no
 * value for the slot.
 */
interface AudioSlotStates {
    val audioSlotMenus: LiveData<Map<Int, AudioSlotActionBottomSheet.AudioSlotState>>
    val audioSlotStates: LiveData<Map<Int, AudioSlotActionBottomSheet.AudioSlotState?>>
    /**
     * The type here is LiveData<*>, so readers must cast its value themselves.
     */
    val audioSlotOwners: LiveData<*>
    val audioSlotHints: LiveData<Map<Int, String?>>
    val audioSlotErrors: LiveData<Map<Int, String?>>
    val audioSlotLabels: LiveData<Map<Int, String?>>
    val audioSlotIcons: LiveData<Map<Int, String?>>
    val audioSlotMenuItems: LiveData<List<Int>>
    val audioSlotTitles: LiveData<Map<Int, String?>>
    val audioSlotSubtitles: LiveData<Map<Int, String?>>
    val audioSlotTimers: LiveData<Map<Int, Long?>>
    val audioSlotCount: LiveData<Int>
    val isEmpty: LiveData<Boolean?>

    /**
     * Elements in this list may be null.
     */
    val audioSlotItems: LiveData<List<AudioSlotDisplayItem?>>

    val audioSlotOccupants: LiveData<Map<Int, AudioSlotDisplayItem?>>

    val audioSlotVisibility: LiveData<Map<Int, Boolean>>

    /**
     * audioSlotState is always present, while chatsDisplayItem may be null.
     */
    data class AudioSlotDisplayItem(
        val chatsDisplayItem: ChatsDisplayItem?,
        val audioSlotState: AudioSlotActionBottomSheet.AudioSlotState
    )

    /**
     * Arguments for startAudioSlot. Only OccupiedStartParams carries the occupant's id.
     */
    sealed class AudioSlotStartParams {
        abstract val audioSlotIndex: Int
        abstract val audioSlotMenuItems: Collection<Int>
        abstract val groupId: Long
        abstract val audioSlotState: AudioSlotActionBottomSheet.AudioSlotState

        data class UnoccupiedStartParams(
            override val audioSlotIndex: Int,
            override val audioSlotMenuItems: Collection<Int>,
            override val groupId: Long,
            override val audioSlotState: AudioSlotActionBottomSheet.AudioSlotState,
            val isPeeking: Boolean
        ) : AudioSlotStartParams()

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

    fun muteUser(occupierId: Long)

    fun unmuteUser(occupierId: Long)

    fun kickUser(occupierId: Long)

    fun removeUser(occupierId: Long)

    fun leaveSlot(slotId: Long)

    /**
     * Unlike leaveSlot, this takes a ToastViewModel, so results can be reported to the user
     * through it.
     */
    fun joinSlot(slotId: Long, toastViewModel: ToastViewModel)
}
