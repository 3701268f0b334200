/*
 * Asks the user to confirm removing a contact, using a title and message taken from the navigation
 * arguments. Confirming calls onRemoveConfirmed on the activity-scoped UserProfileViewModelImpl,
 * and cancel just closes the dialog.
 */
package com.norverex.android.gui.userprofile

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.norverex.android.ResourceIds3
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.gui.widget.DialogTitleWidget
import com.norverex.android.gui.widget.ThemedDialogBuilder
import injection.FragmentInjector

class RemoveContactConfirmationDialog : DialogFragment() {

    /**
     * FragmentInjector.inject sets this in onAttach, so it is ready before the positive button can
     * be pressed.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val navArgs: RemoveContactArgs by navArgs()

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is inflated with a null parent because a dialog's content has no container yet;
        // the builder attaches it.
        val view = LayoutInflater.from(requireContext()).inflate(ResourceIds3.dialogRemoveContactConfirmation, null, false)

        view.findViewById<DialogTitleWidget>(ViewIds.removeContactTitle)
                .setTitle(navArgs.title)

        view.findViewById<TextView>(ViewIds.removeContactMessage)
                .text = navArgs.message

        return ThemedDialogBuilder(requireContext())
                .setView(view)
                .setPositiveButton(StringResources.removeContactConfirm) { _, _ -> onPositiveClick() }
                .setNegativeButton(StringResources.cancel, null)
                .create()
    }

    private fun onPositiveClick() {
        // Using requireActivity() as the owner gets the activity's existing view model instance
        // instead of creating a new one scoped to the dialog.
        ViewModelProvider(requireActivity(), viewModelFactory)[UserProfileViewModelImpl::class.java].onRemoveConfirmed()
    }
}
