/*
 * Runs a non-cancelable dialog of editable service rows, one ServiceEditView per entry in the
 * injected ServerSelection, with four buttons for import, export, save and cancel. Every refresh
 * removes and rebuilds all rows from serverSelection.services, so the rows always show the model's
 * state. Saving asks each row to store its typed servers, and calls updateCustomFlag when one
 * reports a change. Export and import go through activity-result launchers, show a toast only for
 * ERROR or FAILED, and an import rebuilds the rows. The rows are also saved before instance state
 * is written and rebuilt after it is restored or the configuration changes.
 */
package com.norverex.android.gui.serverselection

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.NorverexApplication
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.databinding.NestedButtonsBinding
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.gui.serverselection.model.ServerSelection.ImportExportResult
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.service.NorverexEnvironment
import com.norverex.android.util.UiHelper
import injection.FragmentInjector
import javax.inject.Inject

/**
 * Fragment for displaying and managing a list of [ServiceEditView].
 */
class ServerSelectionFragment : DialogFragment() {
    companion object

    /**
     * These fields are lateinit, and onCreateView injects the fragment before its first use, so
     * reading any of them earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var application: NorverexApplication

    @Inject
    lateinit var serviceManager: NorverexEnvironment

    @Inject
    lateinit var serverSelection: ServerSelection

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Assigned in onCreateView; every method that touches the rows or buttons must run after that.
     */
    private lateinit var binding: NestedButtonsBinding
    /**
     * Registered in a property initializer because AndroidX allows registerForActivityResult only
     * before the fragment is created; the callback receives a null Uri when the picker returns
     * none.
     */
    private val exportLauncher = registerForActivityResult(ServerSelection.CreateJsonFile()) { onExportResult(it) }
    private val importLauncher = registerForActivityResult(ServerSelection.OpenAnyFile()) { onImportResult(it) }

    /**
     * Shows the system dialog to export the server settings.
     */
    private fun exportSettings() {
        // The contract suggests the settings file name in place of this title; the user may change it there.
        exportLauncher.launch("")
    }

    /**
     * The result of the [exportLauncher].
     */
    private fun onExportResult(uri: Uri?) {
        // CANCELED and OK stay silent; only ERROR and FAILED map to a message that is toasted.
        val result = serverSelection.exportToFile(uri)
        val stringRes = when (result) {
            ImportExportResult.ERROR -> StringResources.importExportError
            ImportExportResult.FAILED -> StringResources.importExportFailed
            ImportExportResult.CANCELED,
            ImportExportResult.OK
            -> null
        }
        if (stringRes != null) {
            Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the import dialog to confirm importing server selection settings.
     */
    private fun showImportDialog() {
        val context = context ?: return
        ThemedDialogBuilder(context)
            .setMessage(StringResources.importConfirmation)
            .setPositiveButton(StringResources.importButton, ::launchImportPicker)
            .setNegativeButton(StringResources.cancel, null)
            .show()
    }

    /**
     * Launches the OS file picker to choose a import file.
     */
    private fun launchImportPicker(di: DialogInterface?, i: Int) {
        di?.dismiss()
        importLauncher.launch("*/*")
    }

    /**
     * The result of the [importLauncher].
     */
    private fun onImportResult(uri: Uri?) {
        val result = serverSelection.importFromFile(uri)
        val stringRes = when (result) {
            ImportExportResult.ERROR -> StringResources.importExportError
            ImportExportResult.FAILED -> StringResources.importExportFailed
            ImportExportResult.CANCELED,
            ImportExportResult.OK
            -> null
        }
        if (stringRes != null) {
            Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show()
        }

        // Rebuilds even after a failed or canceled import, so the rows always mirror
        // serverSelection.services.
        refreshServiceList()
    }

    /**
     * Dismisses the dialog or confirms closing without saving.
     */
    private fun closeOrConfirmDiscard() {
        val selectionViews = mutableListOf<ServiceEditView>()
        // Only ServiceEditView children count; other views in the button bar are skipped.
        binding.buttonBar.forEach { (it as? ServiceEditView)?.let { view -> selectionViews.add(view) } }

        val editsMade = if (selectionViews.isEmpty()) {
            false
        } else {
            selectionViews.any(ServiceEditView::edited)
        }

        // With unsaved edits the user chooses: keep editing closes just the prompt, discard
        // dismisses the whole dialog without calling saveSelection, so typed text is never stored.
        if (editsMade) {
            val context = context ?: return

            ThemedDialogBuilder(context)
                .setMessage(StringResources.discardChangesConfirmation)
                .setPositiveButton(StringResources.keepEditing, null)
                .setNegativeButton(StringResources.discardChanges, ::dismissDialog)
                .show()
        } else {
            dialog?.dismiss()
        }
    }

    /**
     * Dismisses the dialog.
     */
    private fun dismissDialog(di: DialogInterface?, i: Int) {
        // Dismisses the fragment's own dialog rather than the prompt that was clicked.
        dialog?.dismiss()
    }

    /**
     * Applies the edits of every row and updates the [ServerSelection] when any selection changed.
     */
    private fun saveSelection() {
        // Every row is asked, so that each one stores its edits.
        val shouldRestart = binding.buttonBar.children.filterIsInstance<ServiceEditView>()
            .fold(false) { changed, view -> view.hasSelectionChanged() || changed }

        // Example: a row that had servers a and b saved, now typed as only a, returns true here,
        // so the custom flag is updated.
        if (shouldRestart) {
            serverSelection.updateCustomFlag()
        }
    }

    /**
     * Rebuilds the service rows from the [ServerSelection] and wires up the buttons.
     */
    private fun refreshServiceList() {
        binding.buttonBar.run {
            isVisible = true
            // Old rows are dropped before adding new ones, so repeated refreshes never duplicate
            // rows.
            removeAllViews()
            serverSelection.services.values.forEach { service ->
                addView(
                    ServiceEditView(context).apply {
                        // Each row gets a fresh unique id, since inflated rows otherwise share the
                        // layout's ids.
                        id = View.generateViewId()
                        setService(service)
                    }
                )
            }
        }

        with(binding) {
            // Listeners are set again on every refresh; each call simply replaces the previous
            // one.
            fourthButton.setOnClickListener(::onImportButtonClick)
            thirdButton.setOnClickListener(::onExportButtonClick)
            firstButton.setOnClickListener(::onSaveButtonClick)
            secondButton.setOnClickListener(::onCancelButtonClick)
        }
    }

    private fun onImportButtonClick(view: View) = showImportDialog()
    private fun onExportButtonClick(view: View) = exportSettings()
    /**
     * Stores every row's edits before closing; cancel instead goes through the discard check.
     */
    private fun onSaveButtonClick(view: View) {
        saveSelection()
        dialog?.dismiss()
    }

    private fun onCancelButtonClick(view: View) = closeOrConfirmDiscard()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection comes first because refreshServiceList below reads serverSelection.
        FragmentInjector.inject(this)
        binding = NestedButtonsBinding.inflate(inflater, null, false)
        // Back presses and outside taps cannot close the dialog, so leaving goes through the save
        // or cancel buttons.
        isCancelable = false
        refreshServiceList()
        return binding.root
    }

    fun showEditDialog(fragmentManager: FragmentManager) {
        // The fixed tag prevents a second copy when the dialog is already shown or pending.
        if (fragmentManager.findFragmentByTag("com.norverex.android.serverselection.edit.dialog") == null) {
            show(fragmentManager, "com.norverex.android.serverselection.edit.dialog")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the rows' typed servers into the model so the rows rebuilt after recreation show
        // them.
        saveSelection()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after the superclass restores view state, so the rows end up rebuilt from the
        // model.
        refreshServiceList()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Lets the window resize when the keyboard opens so the input rows stay reachable.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshServiceList()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Called in onCreate because the style must be set before onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NORMAL, UiHelper.getThemeResource(ResourceIds.dialogTheme, requireContext()))
    }

}
