/*
 * Runs the screen for creating or editing a group event. It inflates the form, caps text lengths,
 * and ties the view model's LiveData and one-shot events to dialogs, toasts, date and time
 * pickers, and the enabled state of the save menu item. Picked dates and times come back through
 * activity-scoped selection view models and are passed to the view model. A chosen host comes back
 * as a subscriber id from a launched search activity. The host screen should call
 * checkUnsavedChanges before leaving, since it may open a prompt and refuse to leave.
 */
package com.norverex.android.gui.group.event.change

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.IBinder
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.norverex.android.R
import com.norverex.android.databinding.EventChangeBinding
import com.norverex.android.group.members.ActivitySearchForStageHost
import com.norverex.android.gui.group.change.ErrorAndCloseFlag
import com.norverex.android.gui.group.change.ImageChooserFragment
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.util.UiHelper
import injection.FragmentInjector
import app.picker.DatePickerFragment
import app.picker.TimePickerFragment
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class FragmentGroupEventChange : ImageChooserFragment<GroupEventChangeViewModelImpl>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /*** region UI ***/
    protected lateinit var binding: EventChangeBinding

    override lateinit var viewModel: GroupEventChangeViewModelImpl
    /*** endregion UI ***/

    private var infoDialog: AlertDialog? = null
    private var errorDialog: AlertDialog? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory and other injected fields are
        // set before any base-class attach work.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    /**
     * Notes and location share the 50-character title cap, and the description allows 1000.
     * Assigning a new array replaces any filters already on these inputs.
     */
    private fun setupInputFilters() {
        binding.notesInput.filters = arrayOf(InputFilter.LengthFilter(MAX_TITLE_CHARS))
        binding.locationInput.filters = arrayOf(InputFilter.LengthFilter(MAX_TITLE_CHARS))
        binding.descriptionInput.filters = arrayOf(InputFilter.LengthFilter(MAX_DESCRIPTION_CHARS))
    }

    private fun donePressed() {
        activity?.onBackPressed()
    }

    private fun showDatePicker(date: LocalDate) {
        // The lower bound is the current instant in milliseconds. The upper bound is one year from
        // now minus one day, converted from epoch seconds to milliseconds. For example, opening
        // the picker on 10 March allows dates up to 9 March of the next year.
        val minDate = System.currentTimeMillis()
        val maxDate = ZonedDateTime.now().plusYears(1).minusDays(1).toEpochSecond() * 1000L
        DatePickerFragment.show(childFragmentManager, date, minDate, maxDate)
    }

    private fun showTimePicker(time: LocalTime) {
        TimePickerFragment.show(childFragmentManager, time)
    }

    /**
     * Does nothing when detached. Any earlier error dialog is dismissed first, so only one is
     * shown at a time. Pressing OK dismisses it and also finishes the activity when
     * closeAfterError is set.
     */
    private fun showConfirmationDialog(c: ErrorAndCloseFlag) {
        val ctx = context ?: return
        errorDialog?.dismiss()
        errorDialog = ThemedDialogBuilder(ctx)
            .setTitle(c.errorDialogTitleResourceId)
            .setMessage(c.errorMessageResourceId)
            .setPositiveButton(R.string.ok) { di, i -> onErrorDialogConfirmed(c, this, di, i) }
            .create().also { it?.show() }
    }

    /**
     * A value of true shows the progress dialog, building it only once, with its message taken
     * from the current toastLiveData value or left empty. False or null dismisses the dialog and
     * drops it, so the next show builds a new one with a fresh message. The dialog cannot be
     * cancelled. Its Cancel button closes the screen.
     */
    private fun toggleInfoDialog(show: Boolean?) {
        val ctx = context ?: return
        if (show == true) {
            if (infoDialog == null) {
                val message = viewModel.toastLiveData.value?.let(this::getString) ?: ""
                infoDialog = ThemedDialogBuilder(ctx)
                    .setTitle(R.string.info_dialog_title)
                    .setMessage(message)
                    .setNegativeButton(R.string.cancel) { di, i -> onInfoDialogClosed(this, di, i) }
                    .setCancelable(false)
                    .create()
            }
            infoDialog?.show()
        } else {
            infoDialog?.dismiss()
            infoDialog = null
        }
    }

    /**
     * Changes only the dialog that is already open. A null resource id clears the message. When no
     * dialog exists, nothing happens.
     */
    private fun setDialogMessage(@StringRes stringResourceId: Int?) {
        infoDialog?.setMessage(stringResourceId?.let(this::getString))
    }

    /**
     * Null and false both disable the item. The icon is drawn fully opaque (0xFF) when enabled and
     * at alpha 0x40 when disabled.
     */
    private fun updateMenuItem(item: MenuItem?, enabled: Boolean?) {
        val isEnabled = enabled == true
        item?.apply {
            this.isEnabled = isEnabled
            icon?.alpha = if (isEnabled) 0xFF else 0x40
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.group_event_change, menu)
        UiHelper.tintMenu(context, menu)

        val item = menu.findItem(R.id.action_save)
        // The observer follows later validity changes. The direct call below sets the item from
        // the current value right away, so the save item is correct as soon as the menu appears.
        viewModel.validityLiveData.observe(viewLifecycleOwner) {
            updateMenuItem(item, it)
        }
        updateMenuItem(item, viewModel.validityLiveData.value)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Giving the binding a lifecycle owner lets layout binding expressions observe LiveData.
        binding = EventChangeBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        setupInputFilters()
        // Without this call, onCreateOptionsMenu is never invoked and the save action does not
        // appear.
        setHasOptionsMenu(true)

        return binding.root
    }

    /**
     * Returns true when leaving may proceed: no activity, no view model yet, a finish event
     * already handled, or no unsaved changes. Otherwise it shows a prompt and returns false. With
     * valid input the prompt offers Save or Discard. With invalid input it offers Keep editing,
     * which does nothing, or Discard changes, which closes the screen.
     */
    fun checkUnsavedChanges(): Boolean {
        val activity = activity ?: return true

        if (!::viewModel.isInitialized) {
            return true
        }

        // A missing finish event counts as not handled, so the unsaved-changes check still runs.
        if (viewModel.finishEvent.value?.isHandled() != true) {
            if (viewModel.hasUnsavedChanges()) {
                if (viewModel.validityLiveData.value == true) {
                    ThemedDialogBuilder(activity)
                        .setTitle(R.string.unsaved_changes_title)
                        .setMessage(R.string.unsaved_changes_message)
                        .setPositiveButton(R.string.save) { di, i -> onLeaveConfirmed(this, di, i) }
                        .setNegativeButton(R.string.discard) { di, i -> onDiscardConfirmed(this, di, i) }
                        .show()
                } else {
                    ThemedDialogBuilder(activity)
                        .setMessage(R.string.unsaved_changes_invalid_message)
                        .setPositiveButton(R.string.keep_editing) { di, i -> onStayNoOp(di, i) }
                        .setNegativeButton(R.string.discard_changes) { di, i -> onStayClicked(this, di, i) }
                        .show()
                }
                return false
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            viewModel.save()
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val composeView = binding.hostsCompose.composeView
        // The host section is drawn with Compose from hostsFlow. Removing the host sets the host
        // id to null.
        composeView.setThemedContent {
            EventHostSection.EventHostWidget(
                hostStateFlow = viewModel.hostsFlow,
                onHostAddClicked = viewModel::onAddHostClicked,
                onHostRemoveClicked = { viewModel.setHostId(null) }
            )
        }

        // Only a RESULT_OK result with a positive subscriber id sets the host. A missing extra
        // defaults to -1 and is ignored.
        val stageHostRequest = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.getLongExtra(EXTRA_SUB_ID, -1L)?.takeIf { it > 0L }?.let {
                    viewModel.setHostId(it)
                }
            }
        }
        // Each add-host event opens the stage-host search, but only when an activity is attached
        // and groupId is positive. Otherwise the event is dropped. Collection runs in the view's
        // lifecycle scope, so it stops when the view is destroyed.
        viewModel.addHostEvents
            .onEach { _ ->
                val activity = activity ?: return@onEach
                val groupId = viewModel.groupId
                if (groupId != null && groupId > 0) {
                    stageHostRequest.launch(
                        ActivitySearchForStageHost.createIntent(
                            activity,
                            groupId
                        )
                    )
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun getKey() = "FragmentGroupEventChange"

    /**
     * Gives the base class the window token of the name input.
     */
    override val windowToken2: IBinder
        get() = binding.nameInput.windowToken

    /**
     * Calls the base observers first, then ties this screen's events to their handlers. The
     * progress and toast observers drive the info dialog together: progress shows or hides it, and
     * toast changes its text.
     */
    override fun observeAvatarChanges() {
        super.observeAvatarChanges()

        viewModel.finishEvent.observeEvent(viewLifecycleOwner, this::donePressed)
        viewModel.errorEvent.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let(this::showConfirmationDialog)
        }
        viewModel.progressLiveData.observe(this, this::toggleInfoDialog)
        viewModel.toastLiveData.observe(this, this::setDialogMessage)
        viewModel.messageEvent.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let { messageResourceId ->
                Toast.makeText(
                    requireActivity(),
                    messageResourceId,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        viewModel.datePickerEvent.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let(this::showDatePicker)
        }

        // The selection view models are scoped to the activity, so the picker fragments and this
        // fragment share one instance. Each picked value is forwarded to the view model.
        ViewModelProvider(
            requireActivity()
        ).get(DatePickerFragment.DateSelectionViewModel::class.java).selectedDate.observe(viewLifecycleOwner) {
            viewModel.setDate(it)
        }
        viewModel.timerPickerEvent.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let(this::showTimePicker)
        }

        ViewModelProvider(
            requireActivity()
        ).get(TimePickerFragment.TimeSelectionViewModel::class.java).selectedTime.observe(viewLifecycleOwner) {
            viewModel.setTime(it)
        }
    }

    companion object {
        private const val MAX_TITLE_CHARS = 50
        private const val MAX_DESCRIPTION_CHARS = 1000
        /**
         * The intent extra key under which the search activity returns the chosen subscriber id.
         */
        private const val EXTRA_SUB_ID = "extra_subId"

        /**
         * The dialog handlers take the fragment as an argument. Their DialogInterface and index
         * arguments are not used.
         */
        private fun onLeaveConfirmed(p: FragmentGroupEventChange, di: DialogInterface?, i: Int) {
            p.viewModel.save()
        }

        private fun onDiscardConfirmed(p: FragmentGroupEventChange, di: DialogInterface?, i: Int) {
            p.viewModel.closeScreen()
        }

        private fun onStayNoOp(di: DialogInterface?, i: Int) {}

        /**
         * Closes the screen and drops the edits, exactly as onDiscardConfirmed does.
         */
        private fun onStayClicked(p: FragmentGroupEventChange, di: DialogInterface?, i: Int) {
            p.viewModel.closeScreen()
        }

        /**
         * Always dismisses the dialog. The activity is finished only when the error asks to close.
         */
        private fun onErrorDialogConfirmed(
            errorAndCloseFlag: ErrorAndCloseFlag,
            fragment: FragmentGroupEventChange,
            di: DialogInterface,
            i: Int
        ) {
            di.dismiss()
            if (errorAndCloseFlag.closeAfterError) {
                fragment.activity?.finish()
            }
        }

        private fun onInfoDialogClosed(p: FragmentGroupEventChange, di: DialogInterface, i: Int) {
            di.dismiss()
            p.viewModel.closeScreen()
        }
    }
}
