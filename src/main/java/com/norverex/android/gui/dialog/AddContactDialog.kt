/*
 * Builds a dialog that reads a contact id from one text field and passes it to
 * contactCommands.getContactList with responseListener. The reply shows a success or failure toast
 * and closes the dialog. The positive button, the keyboard's Go action and an Enter key press all
 * lead to submitContact. Injection happens in onCreate, the view is built in onCreateDialog and
 * toastViewModel is set in onActivityCreated, so the reply path needs that last step done first.
 */
package com.norverex.android.gui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.Styles
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.request.RequestSubscriberContactAdd
import com.norverex.android.databinding.TextInputDialogBinding
import com.norverex.android.gui.util.ToastViewModel
import com.norverex.android.gui.util.ToastViewModelImpl
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.core.controller.contactlist.ContactListService
import callback.ResponseCallback
import app.analytics.InfoSheetCallbacks
import javax.inject.Inject
import injection.FragmentInjector

class AddContactDialog : DialogFragment() {
    @Inject
    lateinit var contactCommands: ContactListService

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var analytics: InfoSheetCallbacks

    private lateinit var binding: TextInputDialogBinding
    private lateinit var toastViewModel: ToastViewModel

    private fun createView(): View {
        binding = TextInputDialogBinding.inflate(layoutInflater)
        binding.inputLayout.hint = getString(StringResources.contactIdHint)

        with(binding.inputEditText) {
            setImeActionLabel(getString(StringResources.addContactAction), EditorInfo.IME_ACTION_GO)
            imeOptions = EditorInfo.IME_ACTION_GO
            setOnEditorActionListener { v, actionId, event -> onEditorActionDone(v, actionId, event) }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                // Any edit clears an error left by submitContact, so the error shows only until
                // the user changes the text.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    binding.inputLayout.error = null
                }
                override fun afterTextChanged(s: Editable?) { }
            })
        }

        return binding.root
    }

    private val responseListener = ResponseCallback<Boolean, RequestSubscriberContactAdd> { response, request ->
        onContactAdded(response, request)
    }

    /**
     * Returns true when it started a submission, so the keyboard's own handling is skipped; any
     * other action, or an Enter key release, returns false and is left to the default behaviour.
     */
    private fun onEditorActionDone(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submitContact()
        } else if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            submitContact()
        } else {
            return false
        }
        return true
    }

    private fun onPositiveClick(di: DialogInterface, i: Int) {
        submitContact()
    }

    /**
     * Picks the toast text from response.isSuccess, then closes the dialog whether or not the add
     * succeeded.
     */
    private fun onContactAdded(response: ServerResponse<Boolean>, request: RequestSubscriberContactAdd) {
        val message = if (response.isSuccess) StringResources.addContactSuccess else StringResources.addContactFailure
        toastViewModel.showToastResource(message)
        dismiss()
    }

    private fun submitContact() {
        analytics.setHeading("contacts")
        // Trims the text, then parses it: "  42 " gives 42, "12a" gives null and sets an error on
        // the field, and empty text gives null with no error.
        val contactId = binding.inputEditText.text.toString().trim().let {
            if (it.isNotEmpty()) {
                it.toLongOrNull().also { id ->
                    if (id == null) binding.inputLayout.error = getString(StringResources.addContactFailure)
                }
            } else null
        }
        // Nothing is sent for a null id, so no toast appears and the dialog stays open.
        if (contactId != null) {
            contactCommands.getContactList(contactId, responseListener)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = createView()
        return ThemedDialogBuilder(requireContext())
            .setView(view)
            .setPositiveButton(StringResources.confirmButton) { di, i -> onPositiveClick(di, i) }
            .setNegativeButton(StringResources.cancelButton, null)
            .create()
            .apply {
                window?.run {
                    attributes?.windowAnimations = Styles.dialogWindowAnimation
                    // Asks for the keyboard to be shown as the dialog opens, so the id can be
                    // typed at once.
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                }
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = requireActivity()
        // Scoped to the activity through ViewModelProvider(activity), so this dialog shares one
        // ToastViewModelImpl with the activity and the toast is not tied to the dialog's own
        // lifetime.
        toastViewModel = ViewModelProvider(activity, viewModelFactory).get(ToastViewModelImpl::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills the @Inject fields before super.onCreate, so they are ready for onCreateDialog and
        // every later callback.
        FragmentInjector.inject(this)
        super.onCreate(savedInstanceState)
    }

    companion object
}
