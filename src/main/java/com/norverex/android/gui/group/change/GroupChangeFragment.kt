/*
 * Provides an abstract screen for editing a group's name, description, category and avatar, backed
 * by a GroupChangeViewModel. onCreateView inflates the binding, applies input length limits and
 * sets the category spinner adapter. A subclass calls setupToolbar with its title to wire the save
 * action. observeAvatarChanges subscribes to the view model's navigation, progress,
 * progress-message and error streams and turns them into dialogs or a back action.
 * confirmDiscardChanges lets a back handler ask the view model whether leaving needs a prompt
 * first, and it depends on viewModel having been assigned.
 */
package com.norverex.android.gui.group.change

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.MenuRes
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.databinding.GroupChangeBinding
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.util.UiHelper
import injection.FragmentInjector
import group.role.ui.RoleSpinnerAdapter

abstract class GroupChangeFragment : ImageChooserFragment<GroupChangeViewModel>() {
    lateinit var viewModelFactory: ViewModelProvider.Factory
    protected lateinit var binding: GroupChangeBinding
    override lateinit var viewModel: GroupChangeViewModel
    /**
     * Holds the one progress dialog so that repeated "show" updates reuse it; null means none is
     * showing.
     */
    private var progressDialog: AlertDialog? = null
    private var errorDialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The lifecycle owner is the view's lifecycle rather than the fragment's, so binding
        // observers stop when the view is destroyed.
        binding = GroupChangeBinding.inflate(inflater, container, false).also {
            it.lifecycleOwner = viewLifecycleOwner
        }
        // This runs after binding is assigned because it writes to binding views; subclasses may
        // override it to change the limits.
        setInputFilters()
        binding.categorySpinner.also { spinner ->
            spinner.adapter = RoleSpinnerAdapter(spinner.context)
        }
        return binding.root
    }

    /**
     * Returns true when the caller may go ahead and leave. It returns false when it has shown a
     * dialog, and the dialog's buttons then decide. Example: the navigation event is not handled,
     * there are changes and stageChangeTrigger is true, so the save/discard dialog shows and this
     * returns false.
     */
    fun confirmDiscardChanges(): Boolean {
        activity?.let { activity ->
            if (::viewModel.isInitialized) {
                // A navigation event that is already handled means leaving is under way, so no
                // prompt is shown; a missing event counts as not handled.
                val alreadyHandled = viewModel.navigationLiveData.value?.isHandled() ?: false
                if (!alreadyHandled && viewModel.hasChanges()) {
                    // The same flag enables the save menu item, so saving is offered only when
                    // saving is possible; otherwise the choice is just keep editing or discard.
                    if (viewModel.stageChangeTrigger.value == true) {
                        ThemedDialogBuilder(activity)
                            .setTitle(StringResources.unsaved_changes_title)
                            .setMessage(StringResources.unsaved_changes_message)
                            .setPositiveButton(StringResources.save) { _, _ ->
                                viewModel.onSaveClicked()
                            }
                            .setNegativeButton(StringResources.discard) { _, _ ->
                                viewModel.showSuccess()
                            }
                            .show()
                    } else {
                        ThemedDialogBuilder(activity)
                            .setMessage(StringResources.discard_changes_message)
                            .setPositiveButton(StringResources.keep_editing) { _, _ ->
                                // Just dismiss the dialog
                            }
                            .setNegativeButton(StringResources.discard_changes) { _, _ ->
                                viewModel.showSuccess()
                            }
                            .show()
                    }
                    return false
                }
            }
        }
        return true
    }

    protected open fun setInputFilters() {
        // Names are capped at 50 characters and descriptions at 1024; LengthFilter drops any input
        // beyond that.
        binding.nameEditText.filters = arrayOf(InputFilter.LengthFilter(50))
        binding.descriptionInput.filters =
            arrayOf(InputFilter.LengthFilter(1024))
    }

    private fun donePressed() {
        // Leaving goes through the activity's back handling, so any back logic there runs too.
        activity?.onBackPressed()
    }

    protected fun setupToolbar(@StringRes title: Int) {
        (binding.divider as? Toolbar)?.apply {
            setTitle(title)
            UiHelper.setDefaultAndroidxToolbarNavigationIcon(this@GroupChangeFragment.context, this)
            setNavigationOnClickListener { donePressed() }
            inflateMenu(MenuRes.group_change)
            UiHelper.tintMenu(this@GroupChangeFragment.context, menu)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    ViewIds.menu_save -> {
                        viewModel.onSaveClicked()
                        true
                    }
                    else -> false
                }
            }

            menu.findItem(ViewIds.menu_save).let { item ->
                viewModel.stageChangeTrigger.observe(viewLifecycleOwner) { enabled ->
                    item.setMenuItemEnabled(enabled)
                }
                // The current value is applied at once so the item starts in the right state
                // before the observer fires; a null value counts as disabled.
                item.setMenuItemEnabled(viewModel.stageChangeTrigger.value)
            }
        }
    }

    override val windowToken2: IBinder
        get() = binding.avatarImage.windowToken

    @CallSuper
    override fun observeAvatarChanges() {
        super.observeAvatarChanges()
        viewModel.navigationLiveData.observeEvent(
            viewLifecycleOwner,
            ::donePressed
        )

        with(viewModel.progressLiveData) {
            observe(viewLifecycleOwner) {
                updateProgress(it)
            }
        }

        with(viewModel.hiddenLiveData) {
            observe(viewLifecycleOwner) {
                this@GroupChangeFragment.setProgressMessage(it)
            }
        }

        with(viewModel.error) {
            observe(viewLifecycleOwner) {
                showError(it)
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are set before the
        // superclass attach logic runs.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    // Helper to handle progress updates
    private fun updateProgress(show: Boolean?) {
        context?.let { ctx ->
            if (show == true) {
                // The dialog is built only once per showing, and its message is read from
                // hiddenLiveData at that moment; later message changes reach it through
                // setProgressMessage.
                if (progressDialog == null) {
                    progressDialog = ThemedDialogBuilder(ctx)
                        .setTitle(StringResources.progress_title)
                        .setMessage(viewModel.hiddenLiveData.value?.let { getString(it) } ?: "")
                        .setNegativeButton(StringResources.cancel) { dialog, _ ->
                            dialog.dismiss()
                            // Cancelling calls the same path as discarding changes.
                            viewModel.showSuccess()
                        }
                        .setCancelable(false)
                        .create()
                }
                progressDialog?.show()
            } else {
                // A false or null value dismisses the dialog and drops it, so the next "show"
                // builds a fresh one.
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }

    // Helper to handle error messages
    private fun showError(errorAndCloseFlag: ErrorAndCloseFlag) {
        context?.let { context ->
            // A dialog still open from an earlier error is replaced by this one.
            errorDialog?.dismiss()
            errorDialog = ThemedDialogBuilder(context)
                .setTitle(errorAndCloseFlag.errorDialogTitleResourceId)
                .setMessage(errorAndCloseFlag.errorMessageResourceId)
                .setPositiveButton(StringResources.ok) { dialog, _ ->
                    dialog.dismiss()
                    // When the flag is set, OK finishes the whole activity, not just this screen.
                    if (errorAndCloseFlag.closeAfterError) {
                        activity?.finish()
                    }
                }
                .create()
            errorDialog?.show()
        }
    }

    private fun MenuItem.setMenuItemEnabled(enabled: Boolean?) {
        val enabled = enabled == true
        isEnabled = enabled
        // Enabled icons are fully opaque (255); disabled ones drop to 64 of 255, about a quarter.
        icon?.alpha = if (enabled) 255 else 64
    }

    private fun setProgressMessage(@StringRes messageResourceId: Int?) {
        // With no progress dialog open this does nothing; a later dialog picks up the current
        // message when it is built.
        progressDialog?.setMessage(messageResourceId?.let { getString(it) })
    }
}
