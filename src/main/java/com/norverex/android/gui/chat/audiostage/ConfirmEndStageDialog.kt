/*
 * Shows a themed confirmation dialog that ends the stage through the injected AudioStageInternal
 * when the positive button is pressed; the negative button passes no listener and only closes the
 * dialog.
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
 * Asks for confirmation before ending the stage.
 * Confirming calls [AudioStageInternal.stopAllSlots].
 */
class ConfirmEndStageDialog : DialogFragment() {

    @Inject
    lateinit var audioStageInternal: AudioStageInternal

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the field is set before onCreateDialog, which
        // runs later in the lifecycle and captures it in the button listener.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ThemedDialogBuilder(requireContext())
            .setTitle(getString(StringResources.stage_end_title))
            .setMessage(getString(StringResources.stage_end_message))
            .setPositiveButton(getString(StringResources.stage_end_confirm)) { _, _ ->
                audioStageInternal.stopAllSlots()
            }
            .setNegativeButton(StringResources.cancel, null)
            .create()
    }
}
