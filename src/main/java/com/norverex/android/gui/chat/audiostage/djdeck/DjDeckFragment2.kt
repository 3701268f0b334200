package com.norverex.android.gui.chat.audiostage.djdeck

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Temporary placeholder of pending/.../gui/chat/audiostage/djdeck/DjDeckFragment2.kt (the stage's DJ
 * deck sheet, P11): the members the chat screen uses, under the real file's names and arguments (its
 * tag public, which the chat screen reads); an empty dialog. Deleted when the real file comes in.
 */
class DjDeckFragment2 : DialogFragment() {
    companion object {
        @JvmField
        val FRAGMENT_TAG: String? = DjDeckFragment2::class.java.canonicalName

        @JvmStatic
        fun show(fragmentManager: FragmentManager, params: DjDeckItem) {
            val stg = DjDeckFragment2()
            stg.arguments = Bundle().apply {
                putLong("group_id", params.groupId)
                putLong("selected_stage_id", params.stageId)
            }
            stg.show(fragmentManager, FRAGMENT_TAG)
        }
    }
}
