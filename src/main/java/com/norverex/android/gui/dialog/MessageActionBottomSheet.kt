/*
 * Shows a bottom sheet of actions for one chat message, with a message preview and a tipping
 * widget. onAttach injects dependencies and takes the screenshot holder from the parent fragment.
 * onCreateView inflates the binding and gets two view models from the injected factory.
 * onViewCreated then subscribes to their events, routing each one to a dialog, toast, activity
 * launch, document picker or dismissal, and starts the message view model from the arguments that
 * openSheet packed. For group chats it also loads the message off the main thread, so tipping can
 * start for the message's originator; a chosen save location comes back through onActivityResult.
 */
package com.norverex.android.gui.dialog

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.collectAsState
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.base.util.ContextTracker
import com.norverex.android.databinding.BottomSheetBinding3
import com.norverex.android.dialogqueue.DialogQueueState
import com.norverex.android.gui.chat.edithistory.EditHistoryDialogFragment
import com.norverex.android.gui.reporting.ActivityReportContactable
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.gui.tipping.BottomSheetTippingWidgetViewModel
import com.norverex.android.gui.tipping.BottomSheetTippingWidgetViewModelImpl
import com.norverex.android.gui.tipping.SendTipViewModel
import com.norverex.android.gui.tipping.TipStartParams
import com.norverex.android.gui.util.EmoticonParser
import com.norverex.android.gui.util.ImageSaver
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.store.StorePurchaseCreditActivity
import com.norverex.android.tipping.TippingMoreActivity
import com.norverex.android.ui.chat.BottomSheetMessageItem
import com.norverex.android.util.HapticUtils
import com.norverex.android.util.UiHelper
import com.norverex.android.util.screenshot.ScreenshotFlowHolder
import com.norverex.android.util.screenshot.ScreenshotFlowSource
import com.norverex.core.util.toInstant
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageActionBottomSheet : BaseBottomSheetDialog() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var utilityHelper: EmoticonParser

    @Inject
    lateinit var resourceHelper: ContextTracker

    @Inject
    lateinit var metadataStorage: UrlBlacklistRepo

    /**
     * Read only in the group branch of onViewCreated, to find the message's originator for
     * tipping.
     */
    @Inject
    lateinit var messageRepo: MessageStore

    @Inject
    lateinit var serverSelection: ServerSelection

    /**
     * Checked on each successful tip to decide whether the tipping widget vibrates.
     */
    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Read from the arguments in onViewCreated; may stay null, because openSheet accepts a null
     * flightId.
     */
    private var messageFlightId: String? = null

    private lateinit var bottomSheetBinding: BottomSheetBinding3
    private lateinit var viewModel: ComposeDialogViewModel
    private lateinit var tippingWidgetViewModel: BottomSheetTippingWidgetViewModel
    /**
     * Null when the sheet has no parent fragment; the preview then shows the message item without
     * a screenshot flow.
     */
    private var screenshotViewModel: ScreenshotFlowSource? = null
    private var statusBarLight: Boolean = false
    /**
     * Built once per instance from this class and handed out unchanged by getQueueItem.
     */
    private val dialogQueueKey = DialogQueueState.BottomSheet(MessageActionBottomSheet::class.java)
    /**
     * Holds -1 until onViewCreated copies the timestamp from the arguments; the group lookup and
     * the tip context both read it after that copy.
     */
    private var messageTimestamp = -1L

    private fun onConfirmPendingTransaction(pendingTransaction: SendTipViewModel.PendingTransaction, dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        // Confirming sends the same pending transaction as the other buttons, but with the extra
        // true argument; retry omits it and cancel passes no transaction at all.
        tippingWidgetViewModel.sendTip(pendingTransaction, true)
    }

    private fun onRetryTipping(pendingTransaction: SendTipViewModel.PendingTransaction, dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        tippingWidgetViewModel.sendTip(pendingTransaction)
    }

    private fun onCancelTipping(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        tippingWidgetViewModel.sendTip()
    }

    private fun showToast(text: CharSequence) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    private fun bindMessagePreview() {
        // Composable content: nothing is drawn until eventFlow holds a non-null item. When a
        // screenshot flow exists, the item gets it attached before it reaches
        // BottomSheetMessageItem.
        bottomSheetBinding.contentBinding.composeView.setThemedContent {
            val chatItem = viewModel.eventFlow.collectAsState()
            chatItem.value?.let {
                BottomSheetMessageItem(
                    viewModel,
                    screenshotViewModel?.screenshotFlow?.let { flow -> it.attachScreenshot(flow) } ?: it
                )
            }
        }
    }

    private fun dismissSheet() {
        this.dismiss()
    }

    private fun deleteMessage() {
        // The view model is stopped before the sheet closes, so it is told before the view goes
        // away.
        viewModel.stop()
        this.dismiss()
    }

    /**
     * Fades the scroll view's background when the scroll position crosses the 16dp mark. Scrolling
     * down past it, for example from 20px to 40px when 16dp is 32px, animates from the theme
     * colour with zero alpha to the full colour. Scrolling back up reverses the fade. Moves that
     * stay on one side leave both colours null, so they compare equal and nothing is animated.
     */
    private fun updateScrollBackground(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        v?.run {
            val dp16 = UiHelper.dpToPx(16)
            var colorEnabled: Int? = null
            var colorStart: Int? = null
            val colorEnd = UiHelper.getThemeColor(ResourceIds.scrolledBackgroundColor, this.context)

            if (oldScrollY <= dp16 && dp16 < scrollY) {
                colorStart = ColorUtils.setAlphaComponent(colorEnd, 0)
                colorEnabled = colorEnd
            } else if (scrollY <= dp16 && dp16 < oldScrollY) {
                colorStart = colorEnd
                colorEnabled = ColorUtils.setAlphaComponent(colorEnd, 0)
            }

            if (colorEnabled != colorStart) {
                // ObjectAnimator drives the view's backgroundColor property through
                // setBackgroundColor, and ArgbEvaluator blends each channel over 300 ms.
                ObjectAnimator.ofObject(
                    this,
                    "backgroundColor",
                    ArgbEvaluator(),
                    colorStart,
                    colorEnabled
                )
                    .setDuration(300L)
                    .start()
            }
        }
    }

    private fun showContactDialog(identifier: ContactableIdentifier, messageId: Long) {
        ContactBottomSheetDialog.show(childFragmentManager, identifier.id, identifier.isGroup, messageId)
    }

    /**
     * The sheet is dismissed even when there is no context and nothing was copied.
     */
    private fun copyToClipboard(text: String) {
        context?.let {
            UiHelper.copyTextToClipboard(it, text)
        }

        dismiss()
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    /**
     * Asks for confirmation first; only the positive button reaches deleteMessage, which stops the
     * view model and closes the sheet.
     */
    private fun performDelete() {
        context?.let {
            ThemedDialogBuilder(it)
                .setMessage(StringResources.deleteMessageConfirmation)
                .setPositiveButton(StringResources.delete) { dialog, which ->
                    confirmDelete(dialog, which)
                }
                .setNegativeButton(StringResources.cancel) { dialog, which ->
                    onDeleteCancelled(dialog, which)
                }
                .show()
        }
    }

    private fun confirmDelete(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        deleteMessage()
    }

    private fun onDeleteCancelled(dialog: DialogInterface?, which: Int) {
        // Cancelling closes the bottom sheet as well, through its own dialog and then
        // dismissSheet, rather than returning to the action list.
        this.dialog?.dismiss()
        dismissSheet()
    }

    private fun performHapticFeedback() {
        if (userPreferences.isTippingHapticFeedback) {
            HapticUtils.vibrateFromView(bottomSheetBinding.tippingWidget)
        }
    }

    /**
     * Opens the system picker for creating a document, with the MIME type and suggested file name.
     * The chosen location arrives in onActivityResult under SAVE_IMAGE_REQUEST.
     */
    private fun launchCreateDocument(params: ImageSaver.SaveImageParams) {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = params.mimeType
        intent.putExtra(Intent.EXTRA_TITLE, params.fileName)
        startActivityForResult(intent, SAVE_IMAGE_REQUEST)
    }

    private fun showEditHistory(params: EditHistoryDialogFragment.ShowEditHistoryParams) {
        // Shown on the parent fragment manager because this sheet is dismissed right after; a
        // dialog on its child manager would be removed along with the sheet.
        EditHistoryDialogFragment.show(parentFragmentManager, params)
        dismiss()
    }

    private fun showReportDialog(message: Message2) {
        // When there is no activity, nothing is launched and the sheet stays open.
        activity?.run {
            ActivityReportContactable.launchFromMessage(this, message)
            dismiss()
        }
    }

    private fun showCreditPurchase() {
        activity?.let {
            StorePurchaseCreditActivity.launch(it)
        }
    }

    private fun showLimitReachedDialog() {
        // The same no-argument sendTip call that the cancel button makes runs before the dialog
        // appears. The dialog cannot be cancelled, so only its OK button closes it.
        context?.let {
            tippingWidgetViewModel.sendTip()
            ThemedDialogBuilder(it)
                .setTitle(StringResources.tipLimitReachedTitle)
                .setMessage(StringResources.tipLimitReachedMessage)
                .setPositiveButton(StringResources.ok) { dialog, which ->
                    dismissDialog(dialog, which)
                }
                .setCancelable(false)
                .show()
        }
    }

    private fun openTippingMore(params: TipStartParams) {
        // The sheet is dismissed even when there is no activity to launch from.
        activity?.let {
            TippingMoreActivity.launch(it, params)
        }
        dismiss()
    }

    private fun showTipOptions(pendingTransaction: SendTipViewModel.PendingTransaction) {
        // Three-way choice for a pending tip; each button dismisses the dialog and then calls
        // sendTip in its own way.
        context?.let {
            ThemedDialogBuilder(it)
                .setTitle(StringResources.tipConfirmationTitle)
                .setMessage(StringResources.tipConfirmationMessage)
                .setNeutralButton(StringResources.tipConfirmationNeutral) { dialog, which ->
                    onRetryTipping(pendingTransaction, dialog, which)
                }
                .setPositiveButton(StringResources.tipConfirmationPositive) { dialog, which ->
                    onConfirmPendingTransaction(pendingTransaction, dialog, which)
                }
                .setNegativeButton(StringResources.cancel) { dialog, which ->
                    onCancelTipping(dialog, which)
                }
                .show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bottomSheetBinding = BottomSheetBinding3.inflate(inflater)
        // Data binding observes LiveData only while the view lifecycle is active, so bindings stop
        // when the view is destroyed, not when the fragment is.
        bottomSheetBinding.lifecycleOwner = viewLifecycleOwner

        // Scoped to this fragment, so the same instance is returned when the view is recreated.
        // Its impl class is requested, and it is stored as ComposeDialogViewModel.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(MessageActionBottomSheetViewModelImpl::class.java)
        bottomSheetBinding.bindDialog(viewModel)

        tippingWidgetViewModel = ViewModelProvider(this, viewModelFactory)
            .get(BottomSheetTippingWidgetViewModelImpl::class.java)
        // The tipping widget has its own nested binding, so it needs its own lifecycle owner and
        // the tipping view model set on it.
        bottomSheetBinding.tippingWidget.binding.lifecycleOwner = viewLifecycleOwner
        bottomSheetBinding.tippingWidget.binding.selectedTip = tippingWidgetViewModel


        return bottomSheetBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each observer below unwraps a one-shot event with getContentIfNotHandled, or uses
        // observeEvent, and does nothing when the content comes back null. This one receives an
        // identifier and message id pair for the contact sheet.
        viewModel.subtitle.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                showContactDialog(first, second)
            }
        }

        viewModel.unread.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                copyToClipboard(this)
            }
        }

        viewModel.progress.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                launchCreateDocument(this)
            }
        }

        // Only starts the confirmation dialog; the deletion itself waits for the user's answer.
        viewModel.sendEnabled.observeEvent(viewLifecycleOwner) {
            performDelete()
        }

        viewModel.recipients.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                showEditHistory(this)
            }
        }

        viewModel.status.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                showToast(this)
            }
        }

        viewModel.placeholder.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                showReportDialog(this)
            }
        }

        viewModel.title.observeEvent(viewLifecycleOwner) {
            dismiss()
        }

        tippingWidgetViewModel.tipItems.observe(viewLifecycleOwner) {
            bottomSheetBinding.tippingWidget.setTips(it)
        }

        tippingWidgetViewModel.credits.observe(viewLifecycleOwner) {
            bottomSheetBinding.tippingWidget.setBalance(it)
        }

        // The pending value sets whether the tipping widget is enabled.
        tippingWidgetViewModel.pending.observe(viewLifecycleOwner) {
            bottomSheetBinding.tippingWidget.setEnabled(it)
        }

        // A pending transaction arriving here must be confirmed, retried or cancelled through
        // showTipOptions before anything more is sent.
        tippingWidgetViewModel.creditsAvailable.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let { pendingTransaction ->
                showTipOptions(pendingTransaction)
            }
        }

        tippingWidgetViewModel.optOut.observeEvent(viewLifecycleOwner) {
            showLimitReachedDialog()
        }

        tippingWidgetViewModel.tipSuccess.observeEvent(viewLifecycleOwner) {
            performHapticFeedback()
        }

        tippingWidgetViewModel.tipLimit.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                bottomSheetBinding.tippingWidget.startAnimation(this)
            }
        }

        tippingWidgetViewModel.dismissEvent.observeEvent(viewLifecycleOwner) {
            showCreditPurchase()
        }

        tippingWidgetViewModel.openTipEvent.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                openTippingMore(this)
            }
        }

        tippingWidgetViewModel.tipError.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.run {
                showToast(this)
            }
        }

        tippingWidgetViewModel.loading.observeEvent(viewLifecycleOwner) {
            dismiss()
        }

        // Wraps the callback in an explicit listener so the scroll values go straight into the
        // background fade.
        bottomSheetBinding.nestedScrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                updateScrollBackground(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        )

        // Everything below, including the preview, runs only when arguments exist; a sheet created
        // without openSheet shows no content. Missing keys read as 0 or false.
        arguments?.run {
            val contactableId = getLong(KEY_CONTACTABLE_ID)
            val isGroup = getBoolean(KEY_IS_GROUP)
            val timestamp = getLong(KEY_MESSAGE_TIMESTAMP)
            messageTimestamp = timestamp
            messageFlightId = getString(KEY_MESSAGE_FLIGHT_ID)
            // Must be started before bindMessagePreview, because the preview collects the view
            // model's eventFlow.
            viewModel.startFlight(
                ComposeDialogViewModel.FlightStartParams(
                    contactableId,
                    isGroup,
                    timestamp,
                    messageFlightId
                )
            )

            if (isGroup) {
                // Runs on the IO dispatcher within the fragment's lifecycleScope, so the
                // repository lookup stays off the main thread. Tipping starts only for group
                // messages that are found and have an originator; one-to-one chats never start the
                // tipping view model here.
                lifecycleScope.launch(Dispatchers.IO) {
                    messageRepo.getMessage(ContactableIdentifier(contactableId, true), messageTimestamp.toInstant(), messageFlightId)?.let { message ->
                        message.originator?.let { originator ->
                            tippingWidgetViewModel.start(
                                TipStartParams(contactableId, originator.id, TipContextMessage(messageTimestamp))
                            )
                        }
                    }
                }
            }

            bindMessagePreview()
        }
    }

    override fun getQueueItem(): DialogQueueState.BottomSheet {
        return dialogQueueKey
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for the save request with a non-null URI attaches the file and
        // closes the sheet; a cancelled picker leaves the sheet open.
        if (resultCode == Activity.RESULT_OK && requestCode == SAVE_IMAGE_REQUEST) {
            data?.data?.let {
                viewModel.attachFile(it)
                dismiss()
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so the injected fields, including the factory
        // used right below, are set before any other fragment setup.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        statusBarLight = UiHelper.isRtlLayout(requireActivity().window)
        // Requested with the parent fragment as owner, so this sheet and its parent share one
        // holder instance.
        screenshotViewModel = parentFragment?.let {
            ViewModelProvider(it, viewModelFactory).get(ScreenshotFlowHolder::class.java)
        }
    }

    companion object Launcher {
        private const val KEY_CONTACTABLE_ID = "contactable_id"
        private const val KEY_IS_GROUP = "is_group"
        private const val KEY_MESSAGE_TIMESTAMP = "message_timestamp"
        private const val KEY_MESSAGE_FLIGHT_ID = "message_flightid"
        /**
         * Request code matched in onActivityResult to recognise the document-picker result.
         */
        private const val SAVE_IMAGE_REQUEST = 5578

        @JvmStatic
        fun openSheet(fm: FragmentManager, targetFragment: Fragment?, contactableId: Long, isGroup: Boolean, timestamp: Long, flightId: String?) {
            val dialog = MessageActionBottomSheet().apply {
                arguments = Bundle().apply {
                    putLong(KEY_CONTACTABLE_ID, contactableId)
                    putBoolean(KEY_IS_GROUP, isGroup)
                    putLong(KEY_MESSAGE_TIMESTAMP, timestamp)
                    putString(KEY_MESSAGE_FLIGHT_ID, flightId)
                }
            }
            if (targetFragment != null) {
                dialog.setTargetFragment(targetFragment, 0)
            }
            dialog.show(fm, "MessageActionBottomSheet")
        }
    }
}
