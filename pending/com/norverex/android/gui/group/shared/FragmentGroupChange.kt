/*
 * Group profile edit screen built on the avatar changer. It injects a view-model factory, inflates
 * the binding with byte-length input filters, and turns view-model LiveData into UI: the done
 * event presses back, the must-agree event marks the guidelines checkbox, progress values drive a
 * please-wait dialog whose Cancel calls viewModel.cancel, and error values show or dismiss an
 * error dialog. viewModel is lateinit and never set here, so a subclass must assign it before
 * wireupSharedEvents or any other use.
 */
package com.norverex.android.gui.group.shared

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.IBinder
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.AppResources
import com.norverex.android.databinding.FragmentGroupProfileEditBinding
import com.norverex.android.gui.util.InputFilterUtil
import com.norverex.android.gui.util.livedata.LiveEventBinder
import com.norverex.android.gui.widget.AlertDialogBuilder
import com.norverex.android.util.AndroidUtil
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

abstract class FragmentGroupChange : FragmentAvatarChanger<FragmentGroupChangeViewModelImpl>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    protected lateinit var binding: FragmentGroupProfileEditBinding
    override lateinit var viewModel: FragmentGroupChangeViewModelImpl
    /**
     * Cached dialogs let repeated true or non-null values reuse one dialog instead of stacking new
     * ones.
     */
    private var progressDialog: AlertDialog? = null
    private var errorDialog: AlertDialog? = null

    override val avatarWindowToken: IBinder
        get() = binding.groupAvatar.windowToken

    /**
     * Every observer uses the fragment as lifecycle owner, so updates stop while the fragment is
     * not started.
     */
    override fun wireupSharedEvents() {
        super.wireupSharedEvents()

        LiveEventBinder.bind(viewModel.doneEvent, this, this::donePressed)
        LiveEventBinder.bind(viewModel.highlightMustAgreeEvent, this, this::highlightMustAgree)

        viewModel.progressVisible.observe(this, Observer { visible ->
            setProgressVisible(visible)
        })

        viewModel.progressMessage.observe(this, Observer { message ->
            updateProgressMessage(message)
        })

        viewModel.errorMessage.observe(this, Observer { message ->
            showErrorDialog(message)
        })
    }

    protected open fun setupInputFilters() {
        // Limits are in bytes rather than characters: 50 for the description and 1024 for the
        // details.
        binding.groupDescription.filters = arrayOf<InputFilter>(InputFilterUtil.createByteLengthFilter(50))
        binding.groupDetails.filters = arrayOf<InputFilter>(InputFilterUtil.createByteLengthFilter(1024))
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the @Inject fields are set before any base
        // attach logic can read them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        binding = FragmentGroupProfileEditBinding.inflate(inflater, group, false)
        // Needed for LiveData expressions in the layout binding to update the views.
        binding.setLifecycleOwner(this)
        setupInputFilters()

        return binding.root
    }

    protected fun setToolbarTitle(@StringRes title: Int) {
        (binding.toolbar as? Toolbar)?.let { toolbar ->
            toolbar.setTitle(title)
            AndroidUtil.applyToolbarStyle(context, toolbar)
            toolbar.setNavigationOnClickListener { viewModel.cancel() }
        }
    }

    private fun donePressed() {
        activity?.let {
            it.onBackPressed()
        }
    }

    private fun setProgressVisible(visible: Boolean?) {
        context?.let { context ->
            if (visible == true) {
                // The initial message comes from the current progressMessage value, or stays blank
                // when there is none.
                progressDialog = progressDialog ?: run {
                    val message = viewModel.progressMessage.value?.let { id ->
                        getString(id)
                    }
                    val builder = AlertDialogBuilder(context)
                    builder.setTitle(AppResources.please_wait)
                    builder.setMessage(message ?: "")
                    builder.a(AppResources.cancel) { di, which ->
                        di.dismiss()
                        viewModel.cancel()
                    }
                    // Back presses cannot dismiss the dialog; only the Cancel button closes it,
                    // and that also cancels the operation in the view model.
                    builder.setCancelable(false)
                    builder.create()
                }
                progressDialog?.show()
            } else {
                // False or null dismisses and forgets the dialog, so the next true builds a fresh
                // one.
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }

    /**
     * A null message clears the text; with no open dialog this does nothing, and a later dialog
     * reads the value when it is built.
     */
    private fun updateProgressMessage(message: Int?) {
        progressDialog?.setMessage(message?.let { id ->
            getString(id)
        })
    }

    private fun showErrorDialog(errorResource: Int?) {
        context?.let { context ->
            if (errorResource != null) {
                // An existing dialog is reused as is, so a second error keeps the first message
                // until a null value drops the dialog.
                errorDialog = errorDialog ?: run {
                    val builder = AlertDialogBuilder(context)
                    builder.setTitle(AppResources.error)
                    builder.setMessage(errorResource)
                    builder.c(AppResources.ok, ErrorDismissListener)
                    builder.create()
                }
                errorDialog?.show()
            } else {
                errorDialog?.dismiss()
                errorDialog = null
            }
        }

    }

    private fun highlightMustAgree() {
        binding.agreeToGuidelines.error = getString(AppResources.guidelines_not_accepted)
        binding.agreeToGuidelines.requestFocus()

        AndroidUtil.hideKeyboard(activity, binding.agreeToGuidelines.windowToken)

        // The scroll runs 100 ms later, after the queued focus and keyboard work, so the checkbox
        // at the bottom ends up in view.
        binding.scrollView.postDelayed({
		binding.scrollView.fullScroll(View.FOCUS_DOWN)
	}, 100)
    }

    /**
     * OK only dismisses; errorDialog stays set, so a later non-null error shows the same dialog
     * again.
     */
    private object ErrorDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, position: Int) {
            di.dismiss()
        }
    }
}
