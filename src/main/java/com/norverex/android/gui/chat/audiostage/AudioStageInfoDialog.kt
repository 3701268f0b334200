package com.norverex.android.gui.chat.audiostage

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.norverex.android.R

/** What the group's audio stage is: shown from the chat when the stage asks to explain itself. */
class AudioStageInfoDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.audio_stage_info_title)
            .setMessage(R.string.audio_stage_info_message)
            .setPositiveButton(R.string.ok, null)
            .create()
}
