package com.norverex.android.gui.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotClickInfo

/**
 * Temporary placeholder of pending/.../gui/dialog/AudioSlotActionBottomSheet.kt (the audio slot's
 * action sheet; it needs the tipping and stage dialogs that are still pending): the show API and
 * Args that the chat view model calls, an empty sheet holding the slot's arguments; deleted when
 * the real file comes in.
 */
class AudioSlotActionBottomSheet : BottomSheetDialogFragment() {
    companion object {
        fun show(fragmentManager: FragmentManager, audioSlotArguments: Args) {
            val sheet = AudioSlotActionBottomSheet()
            sheet.arguments = Bundle().apply {
                putInt("audio_slot_index", audioSlotArguments.audioSlotClickInfo.slotId)
                putIntegerArrayList("audio_slot_menu_item_states", ArrayList(audioSlotArguments.audioSlotMenuItems))
                putLong("group_id", audioSlotArguments.groupId)
                putBoolean("is_peeking", audioSlotArguments.isPeeking)
            }
            sheet.show(fragmentManager, AudioSlotActionBottomSheet::class.java.simpleName)
        }
    }

    data class Args(
        val audioSlotClickInfo: AudioSlotClickInfo,
        val audioSlotMenuItems: Collection<Int>,
        val groupId: Long,
        val isPeeking: Boolean,
    )
}
