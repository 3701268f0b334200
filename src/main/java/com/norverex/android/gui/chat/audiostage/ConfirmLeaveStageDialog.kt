/*
 * Shows a themed confirmation dialog that takes the user off the stage through the injected
 * AudioStageInternal on the positive button; the negative button passes no listener and only
 * closes the dialog.
 */
package com.norverex.android.gui.chat.audiostage

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.norverex.android.StringResources
import com.norverex.android.gui.widget.ThemedDialogBuilder
import javax.inject.Inject
import injection.FragmentInjector

/**
 * Asks for confirmation before leaving the stage.
 * Confirming calls [AudioStageInternal.leaveStage].
 */
class ConfirmLeaveStageDialog : DialogFragment() {

    @Inject
    lateinit var audioStageInternal: AudioStageInternal

    override fun onAttach(context: Context) {
        // Injecting ahead of super.onAttach makes sure the lateinit field is set before
        // onCreateDialog builds the listener that uses it; reading it before injection would throw
        // UninitializedPropertyAccessException.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ThemedDialogBuilder(requireContext())
            .setTitle(getString(StringResources.stage_leave_title))
            .setMessage(getString(StringResources.stage_leave_message))
            .setPositiveButton(getString(StringResources.stage_leave_confirm)) { _, _ ->
                audioStageInternal.leaveStage()
            }
            .setNegativeButton(StringResources.cancel, null)
            .create()
    }
}
