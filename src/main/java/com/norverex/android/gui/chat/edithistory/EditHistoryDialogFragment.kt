/*
 * Shows a message's edit history as a full-screen dialog, drawn with Compose inside the toolbar
 * page layout. Callers use show(), which packs the parameters into the arguments bundle.
 * onViewCreated reads them back and starts the view model. Three view-model streams drive the
 * fragment: user-info events open a contact bottom sheet, action events open a confirmation dialog
 * whose positive button calls performAction, and unit events dismiss the fragment. onCreateView
 * must set binding and viewModel before onViewCreated uses them.
 */
package com.norverex.android.gui.chat.edithistory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import injection.FragmentInjector
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo
import com.norverex.android.base.util.ContextTracker
import com.norverex.android.databinding.ToolbarPageBinding
import com.norverex.android.gui.dialog.ContactBottomSheetDialog
import com.norverex.android.gui.util.EmoticonParser
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.ui.chat.EditHistoryContainer
import com.norverex.android.util.UiHelper
import com.norverex.core.model.message.MessagePreviewService
import javax.inject.Inject

class EditHistoryDialogFragment : DialogFragment() {

    /**
     * Each field is written into the arguments bundle under a key that onViewCreated reads back.
     */
    data class ShowEditHistoryParams(
        val contactable: ContactableIdentifier,
        val serverTimestamp: Long,
        val actionsPermitted: Boolean,
    )

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var emoticonParser: EmoticonParser

    @Inject
    lateinit var contextTracker: ContextTracker

    @Inject
    lateinit var metadataStorage: UrlBlacklistRepo

    @Inject
    lateinit var messagePreviewService: MessagePreviewService

    lateinit var viewModel: EditHistoryViewModel
    lateinit var binding: ToolbarPageBinding

    /**
     * Set from the arguments in onViewCreated and never assigned otherwise.
     */
    private lateinit var identifier: ContactableIdentifier
    /**
     * Remains 0 when the fragment has no arguments.
     */
    private var timestamp: Long = 0L

    override fun onAttach(context: Context) {
        // Injection runs first so that viewModelFactory is set when onCreateView builds the view
        // model.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the theme found under the dialog_theme attribute of the current context.
        setStyle(STYLE_NORMAL, UiHelper.getThemeResource(ResourceIds.dialog_theme, requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = ToolbarPageBinding.inflate(inflater)
        this.binding = binding
        // The view model is scoped to this fragment through the injected factory, so it lasts
        // across view recreation.
        viewModel = ViewModelProvider(this, viewModelFactory).get(EditHistoryViewModelImpl::class.java)
        binding.viewModel = viewModel
        // Bound LiveData updates the layout only while the view lifecycle is active.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar(StringResources.edit_history)
        binding.includedToolbar.composeView.setThemedContent {
            EditHistoryContainer(
                viewModel = viewModel,
                modifier = Modifier.fillMaxSize(),
            )
        }

        // getContentIfNotHandled returns null for an event that was already consumed, so a given
        // event opens the sheet at most once.
        viewModel.event.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { params ->
                showUserInfoDialog(params)
            }
        }
        // onDone dismisses the dialog.
        viewModel.events.observeEvent(viewLifecycleOwner, ::onDone)

        viewModel.actions.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { action ->
                showConfirmDialog(action)
            }
        }

        // When there are no arguments, start is never called and identifier stays uninitialised.
        arguments?.apply {
            val contactableId = getLong("contactable_id")
            val isGroup = getBoolean("is_group")
            identifier = ContactableIdentifier(contactableId, isGroup)
            timestamp = getLong("timestamp")
            val actionsPermitted = getBoolean("actions_permitted")
            // start receives the same three values that ShowEditHistoryParams carried, including
            // whether actions are permitted.
            viewModel.start(EditHistoryViewModel.StartParams(identifier, timestamp, actionsPermitted))
        }
    }

    private fun onDone() {
        dismiss()
    }

    /**
     * RESTORE selects the restore confirmation message and button text; every other action,
     * meaning DELETE, selects the delete texts. Cancel only closes the confirmation, so
     * performAction is called only on the positive button.
     */
    private fun showConfirmDialog(action: EditHistoryAction) {
        // If the fragment is detached, there is no context, and the action is dropped without
        // asking.
        context?.let { ctx ->
            ThemedDialogBuilder(ctx)
                .setMessage(
                    if (action == EditHistoryAction.RESTORE) {
                        StringResources.restore_confirmation
                    } else {
                        StringResources.delete_confirmation
                    },
                )
                .setNegativeButton(StringResources.cancel) { d, _ -> d.dismiss() }
                .setPositiveButton(
                    if (action == EditHistoryAction.RESTORE) {
                        StringResources.restore
                    } else {
                        StringResources.delete
                    },
                ) { _, _ ->
                    viewModel.performAction(action)
                }.create().show()
        }
    }

    private fun showUserInfoDialog(params: EditHistoryViewModel.ShowUserInfo) {
        // Using the child fragment manager ties the bottom sheet to this dialog rather than to the
        // host activity.
        ContactBottomSheetDialog.show(childFragmentManager, params.contactableId, params.isGroup, params.userId)
    }

    private fun setupToolbar(@StringRes title: Int) {
        // If the divider view is not a Toolbar, the safe cast gives null, and the title and
        // navigation are left unset.
        binding.divider.let { it as? Toolbar }?.run {
            setTitle(title)
            UiHelper.setDefaultAndroidxToolbarNavigationIcon(context, this)
            setNavigationOnClickListener {
                dismiss()
            }
        }
    }

    companion object {
        @JvmField
        val TAG = EditHistoryDialogFragment::class.java.simpleName

        /**
         * Each call creates a new instance and shows it under TAG.
         */
        fun show(fragmentManager: FragmentManager, params: ShowEditHistoryParams) {
            EditHistoryDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong("contactable_id", params.contactable.id)
                    putBoolean("is_group", params.contactable.isGroup)
                    putLong("timestamp", params.serverTimestamp)
                    putBoolean("actions_permitted", params.actionsPermitted)
                }
                show(fragmentManager, TAG)
            }
        }
    }
}
