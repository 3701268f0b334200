/*
 * Hosts a non-cancelable dialog where the user picks a server option, adjusts per-service choices
 * under the custom option, or imports settings from a file. On creation the stored option is read
 * into both the on-screen and committed fields. renderOption rebuilds the service rows and rebinds
 * the buttons each time the choice changes. The primary button stores the choice only if it
 * differs from the committed one, applies every service row and asks the environment to reset; the
 * secondary button closes without saving.
 */
package com.norverex.android.gui.serverselection

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.databinding.SettingsSheetBinding
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.gui.serverselection.model.ServerSelection.ServerOption
import com.norverex.android.gui.serverselection.model.ServerSelectionViewState
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.service.NorverexEnvironment
import com.norverex.android.util.UiHelper
import dagger.android.support.AndroidSupportInjection

/**
 * Dialog to select the server environment.
 */
class ServerSelectionDialog : DialogFragment() {

    private lateinit var binding: SettingsSheetBinding

    lateinit var serverSelection: ServerSelection
    /**
     * Option last read from or written to storage; applySelectedOption compares against it to skip
     * a redundant save.
     */
    private var committedOption: ServerOption? = null
    lateinit var norverexEnvironment: NorverexEnvironment

    /**
     * Option currently shown, which can differ from committedOption until the primary button is
     * pressed.
     */
    private lateinit var currentSelectedOption: ServerOption

    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var application: NorverexApplication

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires
     * registration before the fragment is started.
     */
    private val filePickerLauncher =
        registerForActivityResult(ServerSelection.OpenAnyFile()) { uri ->
            onFileResult(uri)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog window is created; the theme comes from
        // an attribute of the current theme.
        setStyle(
            STYLE_NORMAL,
           UiHelper.getThemeResource(R.attr.serverSelectionDialogTheme, requireContext())
        )
    }

    /**
     * Inflate UI Components and Listen to USer Events
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // syncSelectedOption reads serverSelection straight after, so injection has to happen
        // first.
        AndroidSupportInjection.inject(this)
        binding = SettingsSheetBinding.inflate(inflater, null, false)
        syncSelectedOption()
        binding.composeHost.setThemedContent {
            ServerSelectionComposables.ServerSelectionRadioColumn(
                viewState = ServerSelectionViewState(
                    options = ServerOption.entries,
                    selectedOption = currentSelectedOption
                ),
                onServerSelected = { renderOption(it) }
            )
        }
        // Back presses and outside taps do not close it; only the buttons do.
        isCancelable = false
        renderOption(currentSelectedOption)
        return binding.root
    }

    fun showDialog(fragmentManager: FragmentManager) {
        // The tag check keeps a second copy from being shown while one is already attached.
        if (fragmentManager.findFragmentByTag(DIALOG_TAG) == null) {
            show(fragmentManager, DIALOG_TAG)
        }
    }

    private fun showPickerPrompt() {
        context?.let { ctx ->
            ThemedDialogBuilder(ctx)
                .setMessage(R.string.server_selection_load_file_prompt)
                .setPositiveButton(R.string.server_selection_load_file) { dialog, _ ->
                    dialog?.dismiss()
                    filePickerLauncher.launch("*/*")
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    private fun onFileResult(uri: Uri?) {
        val result = serverSelection.importFromFile(uri)
        val messageResId = when (result) {
            ServerSelection.ImportExportResult.OK,
            ServerSelection.ImportExportResult.CANCELED -> 0

            ServerSelection.ImportExportResult.FAILED -> R.string.test_load_invalid_format
            ServerSelection.ImportExportResult.ERROR -> R.string.test_storage
        }
        // Zero marks the results that need no message, OK and CANCELED.
        if (messageResId != 0) {
            Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show()
        }
        // After any import result, the stored option is re-read, the on-screen choice is kept and the
        // service rows are rebuilt.
        val shownOption = currentSelectedOption
        syncSelectedOption()
        renderOption(shownOption)
    }

    private fun syncSelectedOption() {
        currentSelectedOption = serverSelection.getSelectedOption()
        committedOption = currentSelectedOption
    }

    private fun applySelectedOption(option: ServerOption) {
        var shouldReset = false
        // The save runs only while a context is attached; shouldReset is set either way.
        if (committedOption != option) {
            context?.let {
                serverSelection.saveSelectedOption(option)
                committedOption = option
            }
            shouldReset = true
        }
        for (i in 0 until binding.buttonRow.childCount) {
            val view = binding.buttonRow.getChildAt(i)
            if (view is ServiceSelectionView) {
                // applySelection is called before the OR, so every row applies its choice even
                // once shouldReset is already true.
                shouldReset = view.applySelection() || shouldReset
            }
        }
        norverexEnvironment.resetEnvironment(shouldReset)
    }

    private fun renderOption(option: ServerOption) {
        currentSelectedOption = option
        // Rows are removed and recreated on every call, each seeded from serverSelection.services.
        binding.buttonRow.removeAllViews()
        if (option == ServerOption.CUSTOM) {
            binding.buttonRow.visibility = View.VISIBLE
            // One row per service value, in the map's iteration order; keys are not used.
            for ((_, value) in serverSelection.services) {
                binding.buttonRow.addView(
                    ServiceSelectionView(binding.buttonRow.context).apply {
                        id = View.generateViewId()
                        setService(value)
                    }
                )
            }
        } else {
            binding.buttonRow.visibility = View.GONE
        }

        binding.tertiaryButton.setOnClickListener { showPickerPrompt() }
        binding.primaryButton.setOnClickListener {
            // The option is read when the button is clicked, so the most recent tap is what gets
            // applied.
            applySelectedOption(currentSelectedOption)
            dialog?.dismiss()
        }
        binding.secondaryButton.setOnClickListener { dialog?.dismiss() }
    }

    companion object {
        const val DIALOG_TAG = "com.norverex.android.serverselection.dialog"
    }
}
