/*
 * Shows a contact or group member in a bottom sheet, with a chat preview row, action icons and
 * group actions, and sends every user choice to a view model. The static show() packs the ids into
 * the arguments, and onViewCreated reads them back to start the view model. Only after its
 * observers are registered does it start that view model, whose LiveData and one-shot events then
 * drive the rest: redrawing the preview, swapping icons, showing confirmation dialogs, opening the
 * chat or profile screen, or dismissing. The scroll listener separately animates the header tint.
 */
package com.norverex.android.gui.dialog

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.TargetPermissions
import com.norverex.android.databinding.BottomSheetBinding4 as BottomSheetBinding
import com.norverex.android.databinding.ChatsDisplayItemBinding2 as ChatsDisplayItemBinding
import com.norverex.android.dialogqueue.DialogQueueState
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayEventListener
import com.norverex.android.gui.contacts.adapter.ContactDisplayItemViewHolder
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost
import com.norverex.android.gui.util.EmoticonParser
import com.norverex.android.gui.util.ToastViewModelImpl
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.UiHelper.dpToPx
import com.norverex.android.util.UiHelper.getThemeColor
import com.norverex.android.util.UiHelper.getThemeResource
import dialogs.DialogHelper
import injection.FragmentInjector
import javax.inject.Inject

class ContactBottomSheetDialog : BaseBottomSheetDialog() {

    companion object {

        private val TAG = ContactBottomSheetDialog::class.java.simpleName

        @JvmStatic
        fun show(fragmentManager: FragmentManager, contactId: Long, isGroup: Boolean, group_id: Long) {
            val dialog = ContactBottomSheetDialog()
            val args = Bundle().apply {
                putLong("contactable_id", contactId)
                putBoolean("is_group", isGroup)
                putLong("target_id", group_id)
            }

            dialog.arguments = args

            dialog.show(fragmentManager, TAG)
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var resourceHelper: DeepLinkRouter

    @Inject
    lateinit var mediaHelper: EmoticonParser

    private lateinit var bottomSheetBinding: BottomSheetBinding
    private lateinit var viewModel: DialogViewModel
    private var chatPreviewAdapter: ContactDisplayItemViewHolder? = null

    /**
     * Built once per instance and returned from getQueueItem, so the base class can place this
     * sheet in the dialog queue by its class.
     */
    private val dialogTag = DialogQueueState.BottomSheet(dialog = ContactBottomSheetDialog::class.java)
    override fun getQueueItem() = dialogTag

    /**
     * Group action handlers bound into groupActions. onDismiss and onClose first ask for
     * confirmation and call the view model only from the positive button, while the others call it
     * at once.
     */
    private val callbacks = object : DialogCallbacks {
        override fun onAdmin() {
            viewModel.selectAll()
        }

        override fun onConfirm() {
            viewModel.clear()
        }

        override fun onDismiss() {
            context?.let {
                // Nothing is shown if the fragment has already lost its context.
                ThemedDialogBuilder(it)
                    .setTitle(StringResources.dismissConfirmationTitle)
                    .setPositiveButton(StringResources.dismissConfirmationAction) { dialog, _ ->
                        dialog?.dismiss()
                        viewModel.submit()
                    }
                    .setNegativeButton(StringResources.cancel, null)
                    .show()
            }
        }

        override fun onRetry() {
            viewModel.cancel()
        }

        override fun onSelect() {
            viewModel.onResume()
        }

        override fun onBack() {
            viewModel.reset()
        }

        override fun onClose() {
            context?.let {
                ThemedDialogBuilder(it)
                    .setTitle(StringResources.closeConfirmationTitle)
                    .setPositiveButton(StringResources.closeConfirmationAction) { dialog, _ ->
                        dialog?.dismiss()
                        viewModel.close()
                    }
                    .setNegativeButton(StringResources.cancel, null)
                    .show()
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are set before any lifecycle
        // code that might use them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = BottomSheetBinding.inflate(inflater)
        bottomSheetBinding = binding
        // The view lifecycle owner lets data-bound LiveData stop updating once the view is
        // destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        // The view model is created here rather than in onViewCreated because the binding needs it
        // right away. It is scoped to this fragment, so it is cleared when the dialog goes away.
        viewModel = ViewModelProvider(this, viewModelFactory).get(SubscriberActionBottomSheetViewModelImpl::class.java)
        binding.setActionDialog(viewModel)
        binding.actionDelete.setOnClickListener(::onActionButtonClicked)
        return binding.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Each emission rebuilds the preview row from scratch, through showChatPreview.
        viewModel.details.observe(viewLifecycleOwner) {
            showChatPreview(it)
        }
        // Single-use events: getContentIfNotHandled returns content only the first time. That
        // keeps a navigation from firing again when the observer re-attaches after a configuration
        // change.
        viewModel.items.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                openContactChat(it)
            }
        }
        viewModel.selectedCount.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                openUserProfile(it)
            }
        }
        viewModel.footer.observeEvent(viewLifecycleOwner, ::performDeleteContact)
        viewModel.contactName.observeEvent(viewLifecycleOwner, ::dismiss)
        viewModel.enabled.observe(viewLifecycleOwner) {
            updateMuteIcon(it)
        }
        viewModel.options.observe(viewLifecycleOwner) {
            updateBlockIcon(it)
        }
        viewModel.avatarUrl.observe(viewLifecycleOwner, ::updateContactInfo)
        viewModel.header.observeEvent(viewLifecycleOwner, ::requestAdminActionConfirmation)

        bottomSheetBinding.scrollView.setOnScrollChangeListener(::updateHeaderTint)

        // Runs only when arguments exist. A missing key falls back to 0 or false, the Bundle
        // defaults.
        arguments?.apply {
            val contactId = getLong("contactable_id")
            val isCroup = getBoolean("is_group")
            val groupId = getLong("target_id")

            // Called after all observers are attached, so the first values the view model posts
            // are not missed.
            viewModel.start(DialogViewModel.ContactStartParams(contactId, isCroup, groupId))
        }
    }

    private fun updateContactInfo(permissions: TargetPermissions?) {
        with(bottomSheetBinding) {
            // With no permissions, or none granted, the title and the group action block are
            // hidden together. They are bound only when at least one permission is present.
            if (permissions == null || !permissions.anyPermission) {
                titleText.visibility = View.GONE
                groupActions.visibility = View.GONE
            } else {
                titleText.visibility = View.VISIBLE
                groupActions.visibility = View.VISIBLE
                groupActions.bind(permissions, callbacks)
            }
        }

    }

    private fun showChatPreview(preview: ChatsDisplayItem?) {
        val parentLayout = bottomSheetBinding.frameLayout
        // The row is inflated with attachToRoot false and then added by hand after the old
        // children are removed. The frame therefore never holds more than one preview.
        val rowBinding = ChatsDisplayItemBinding.inflate(LayoutInflater.from(parentLayout.context), parentLayout, false)
        val adapter = ContactDisplayItemViewHolder(rowBinding, ChatPreviewListener(preview, this), ContactDisplayItemViewHolder.ClicksEnableOverride(true, true))
        parentLayout.removeAllViews()
        parentLayout.addView(adapter.itemView)
        // A null preview still leaves an empty, unbound row in the frame. The listener below then
        // ignores avatar clicks.
        preview?.let { adapter.bind(it) }
        chatPreviewAdapter = adapter
    }

    private fun updateBlockIcon(isBlocked: Boolean) {
        // Captures the nullable fragment context once, so both theme lookups use the same value.
        val context = context

        bottomSheetBinding.actionDelete.apply {
            // Chooses between the blocked and unblocked themed icons from the boolean posted by
            // the view model.
            setActionIcon(if (isBlocked) getThemeResource(ResourceIds.blockedIcon, context) else getThemeResource(ResourceIds.unblockedIcon, context))
        }
    }

    private fun updateMuteIcon(isEnabled: Boolean) {
        val context = context

        bottomSheetBinding.actionEdit.apply {
            // Chooses between the enabled and disabled themed icons from the boolean posted by the
            // view model.
            setActionIcon(if (isEnabled) getThemeResource(ResourceIds.enabledIcon, context) else getThemeResource(ResourceIds.disabledIcon, context))
        }
    }

    private fun onActionButtonClicked(view: View) {
        // The toast view model is scoped to the activity, not this fragment, so it outlives the
        // dismissed sheet. The dialog's view model receives it through setTheme.
        val viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get<ToastViewModelImpl>()
        this.viewModel.setTheme(viewModel)
    }

    // Fades the header background in or out once the scroll position crosses 16dp.
    private fun updateHeaderTint(scrollView: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val view = scrollView ?: return
        // Threshold in pixels. Take a threshold of 32px: a scroll from 20 to 40 matches the first
        // branch and fades from transparent to opaque, 40 to 20 matches the second, and 40 to 50
        // matches neither, so nothing is animated.
        val y = dpToPx(16)
        val headerColor = getThemeColor(ResourceIds.headerBackgroundColor, view.context)

        val transition: Pair<Int, Int>? = when {
            oldScrollY <= y && y < scrollY -> ColorUtils.setAlphaComponent(headerColor, 0) to headerColor
            scrollY <= y && y < oldScrollY -> headerColor to ColorUtils.setAlphaComponent(headerColor, 0)
            else -> null
        }
        // Also skips the animation when the theme color already has zero alpha, since the start
        // and end colors would then be equal.
        if (transition == null || transition.first == transition.second) return

        // Animates the scroll view's own "backgroundColor" property through its setter, with
        // ArgbEvaluator blending each channel over 300 ms.
        ObjectAnimator.ofObject(view, "backgroundColor", ArgbEvaluator(), transition.first, transition.second).apply {
            duration = 300
            start()
        }


    }

    private fun performDeleteContact() {
        // Confirmation comes first: the view model is told only from onDeleteConfirmed. The
        // negative action is null.
        context?.let { context ->
            DialogHelper.createConfirmDialog(
                context,
                StringResources.deleteContactTitle,
                StringResources.deleteContactMessage,
                ::onDeleteConfirmed,
                null
            ).show()
        }
    }

    private fun onDeleteConfirmed(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        // The confirmation dialog is dismissed before the view model is told, so it does not
        // linger over whatever follows.
        viewModel.dismissDialog()
    }

    private fun openUserProfile(contactId: Long) {
        // apply makes the context the receiver, so startActivity and the profile intent use it.
        // Both the navigation and the dismiss are skipped if the fragment has been detached.
        context?.apply {
            startActivity(ActivityUserProfileNavHost.createProfileIntent(context = this, contactId))
            dismiss()
        }
    }

    private fun openContactChat(identifier: ContactableIdentifier) {
        context?.apply {
            // The sheet is closed after the chat is launched so it does not stay on top of the new
            // screen.
            ActivityMain.startChatWith(this, identifier)
            dismiss()
        }
    }

    private fun requestAdminActionConfirmation() {
        context?.let { context ->
            ThemedDialogBuilder(context)
                .setTitle(StringResources.adminActionConfirmationTitle)
                .setPositiveButton(android.R.string.yes, ::onAdminConfirmed)
                .setNegativeButton(android.R.string.no, null)
                .show()
        }
    }

    private fun onAdminConfirmed(dialog: DialogInterface?, which: Int) {
        // Runs only from the positive button. The negative button has no listener and just closes
        // the prompt.
        viewModel.selectAll()
    }

    /**
     * Holds the preview captured when the row was built, so an avatar click opens the profile of
     * that item even if newer data arrives later.
     */
    private class ChatPreviewListener(
        private val preview: ChatsDisplayItem?,
        private val dialog: ContactBottomSheetDialog,
    ) : ChatDisplayEventListener {

        override fun onPositionChanged(position: Int) = Unit

        override fun onPositionSelected(position: Int) = Unit

        /**
         * Returns Unit when there is no preview, so a click on an empty row does nothing.
         */
        override fun onAvatarClick(position: Int) = preview?.let {dialog.openUserProfile(it.id) } ?: Unit
    }
}
