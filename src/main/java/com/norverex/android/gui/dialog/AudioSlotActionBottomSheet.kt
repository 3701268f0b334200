/*
 * Shows a bottom sheet of actions for one audio slot and sends each tap either to the chat
 * screen's view model or to the sheet's own view models. show() packs the slot's click info into
 * fragment arguments. onViewCreated unpacks them into occupied or unoccupied start params, wires
 * the click listeners, subscribes to LiveData from two fragment-scoped view models, and then
 * starts them. Slot menu actions go through sendAudioSlotAction to the activity-scoped
 * ChatViewModel and close the sheet. Occupant actions and tipping stay in AudioSlotStates and the
 * tipping widget view model. Injection in onAttach must come before onCreateView, which creates
 * the binding and view models that every later step uses.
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
import android.widget.Toast
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.R
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.model.tip.TipContextStage
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.android.databinding.BottomSheetDialogBinding
import com.norverex.android.databinding.ChatsDisplayItemBinding2
import com.norverex.android.databinding.ImageTextBinding2
import com.norverex.android.dialogqueue.DialogQueueState
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.chat.ChatViewModel
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotClickInfo
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.tipping.BottomSheetTippingWidgetViewModel
import com.norverex.android.gui.tipping.BottomSheetTippingWidgetViewModelImpl
import com.norverex.android.gui.tipping.SendTipViewModel
import com.norverex.android.gui.tipping.TipStartParams
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost
import com.norverex.android.gui.util.ToastViewModelImpl
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.store.StorePurchaseCreditActivity
import com.norverex.android.tipping.TippingMoreActivity
import com.norverex.android.ui.component.GroupRoleTag
import com.norverex.android.ui.theme.TagColors
import com.norverex.android.ui.theme.colorPair
import com.norverex.android.util.HapticUtils
import com.norverex.android.util.PermissionUtils
import com.norverex.android.util.UiHelper
import dagger.android.support.AndroidSupportInjection
import dialogs.ConfirmationDialogs
import javax.inject.Inject

class AudioSlotActionBottomSheet : BaseBottomSheetDialog() {

    /**
     * A fixed key built from this class; getQueueItem returns it so the dialog queue treats every
     * instance of this sheet as the same entry.
     */
    private val dialogQueueKey = DialogQueueState.BottomSheet(AudioSlotActionBottomSheet::class.java)

    /**
     * Supplies every view model here, both the fragment-scoped ones and the activity-scoped
     * ChatViewModel and ToastViewModelImpl, so all of them depend on injection having run in
     * onAttach.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Read only in performHapticFeedback, to decide whether a successful tip vibrates the tipping
     * widget.
     */
    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Assigned in onCreateView; the observers and listeners set up in onViewCreated all touch it,
     * so it must not be used before the view exists.
     */
    private lateinit var bottomSheetBinding: BottomSheetDialogBinding
    /**
     * Declared as the AudioSlotStates interface but created as
     * AudioSlotActionBottomSheetViewModelImpl in onCreateView, and scoped to this fragment.
     */
    private lateinit var viewModel: AudioSlotStates
    private lateinit var tippingWidgetViewModel: BottomSheetTippingWidgetViewModel

    /**
     * Bound to tipAmountThree, which updateMenuItemVisibility shows only when the hint set
     * contains enableSlot, so the visible button and the id sent always match.
     */
    private fun onFirstActionClick(viewModelArgs: AudioSlotStates.AudioSlotStartParams, view: View) {
        sendAudioSlotAction(R.id.enableSlot, viewModelArgs.audioSlotIndex)
    }

    /**
     * Bound to tipAmountTwo, which is visible only when unmuteSlot is among the hinted menu ids.
     */
    private fun onMuteClick(viewModelArgs: AudioSlotStates.AudioSlotStartParams, view: View?) {
        sendAudioSlotAction(R.id.unmuteSlot, viewModelArgs.audioSlotIndex)
    }

    private fun onSecondActionClick(viewModelArgs: AudioSlotStates.AudioSlotStartParams, view: View) {
        sendAudioSlotAction(R.id.removeFromSlot, viewModelArgs.audioSlotIndex)
    }

    private fun onThirdActionClick(viewModelArgs: AudioSlotStates.AudioSlotStartParams, view: View) {
        sendAudioSlotAction(R.id.disableSlot, viewModelArgs.audioSlotIndex)
    }

    private fun onFourthActionClick(viewModelArgs: AudioSlotStates.AudioSlotStartParams, view: View) {
        sendAudioSlotAction(R.id.muteSlot, viewModelArgs.audioSlotIndex)
    }

    /**
     * Bound to the header view only for occupied slots, so the cast below cannot fail for the
     * listeners set in onViewCreated; the favourite icon is later refreshed through the slotTitles
     * observer.
     */
    private fun onFifthActionClick(viewModelArgs: AudioSlotStates.AudioSlotStartParams, view: View) {
        val toastViewModel =
            ViewModelProvider(requireActivity(), viewModelFactory).get(ToastViewModelImpl::class.java)
        val args = viewModelArgs as AudioSlotStates.AudioSlotStartParams.OccupiedStartParams
        viewModel.onFavouriteClicked(args.occupierId)
    }

    /**
     * Bound to tipAmountFour, which is visible when joinSlot is hinted; joining is forwarded only
     * if the permission check passes, and otherwise the sheet just closes without sending
     * anything.
     */
    private fun onMenuClick(viewModelArgs: AudioSlotStates.AudioSlotStartParams, view: View) {
        if (PermissionUtils.hasPermission(
                activity,
                107
            )
        ) {
            sendAudioSlotAction(R.id.joinSlot, viewModelArgs.audioSlotIndex)
        } else {
            dismiss()
        }
    }

    /**
     * This and the next three handlers cast to OccupiedStartParams; they are only attached inside
     * the occupied branch of onViewCreated, and the cast would throw for unoccupied params.
     */
    private fun onKickClick(viewModelArgs: AudioSlotStates.AudioSlotStartParams, view: View) {
        val args = viewModelArgs as AudioSlotStates.AudioSlotStartParams.OccupiedStartParams
        viewModel.removeUser(args.occupierId)
    }

    private fun onLockClick(viewModelArgs: AudioSlotStates.AudioSlotStartParams, view: View) {
        val args = viewModelArgs as AudioSlotStates.AudioSlotStartParams.OccupiedStartParams
        viewModel.leaveSlot(args.occupierId)
    }

    private fun onUnmuteClick(viewModelArgs: AudioSlotStates.AudioSlotStartParams, view: View) {
        val args = viewModelArgs as AudioSlotStates.AudioSlotStartParams.OccupiedStartParams
        viewModel.joinSlot(args.occupierId, null)
    }

    private fun onOccupyClick(viewModelArgs: AudioSlotStates.AudioSlotStartParams, view: View) {
        val args = viewModelArgs as AudioSlotStates.AudioSlotStartParams.OccupiedStartParams
        viewModel.unmuteUser(args.occupierId)
    }

    /**
     * Fed by the tipping view model's credits LiveData so the widget shows the current balance.
     */
    private fun onBalanceChanged(balance: Long) {
        bottomSheetBinding.tippingWidget.setBalance(balance)
    }

    /**
     * Reached through the slotTimers observer; it starts the chat via ActivityMain and then closes
     * the sheet so it does not stay above the new screen.
     */
    private fun openChat(identifier: ContactableIdentifier) {
        ActivityMain.startChatWith(context, identifier)
        dismiss()
    }

    /**
     * Used both by the slotLabels observer and by a tap on the occupant's avatar; the sheet is
     * dismissed after the profile activity starts.
     */
    private fun openUserProfile(userId: Long) {
        val intent = ActivityUserProfileNavHost.createProfileIntent(requireContext(), userId)
        startActivity(intent)
        dismiss()
    }

    /**
     * Called on each tipSuccess event; the vibration is skipped entirely when the user preference
     * is off.
     */
    private fun performHapticFeedback() {
        if (userPreferences.isTippingHapticFeedback) {
            HapticUtils.performHapticFeedback(bottomSheetBinding.tippingWidget)
        }
    }

    /**
     * Uses activity?.let so the purchase screen only launches while the fragment is still
     * attached, for example not after a late dismissEvent.
     */
    private fun showCreditPurchase() {
        activity?.let { StorePurchaseCreditActivity.launch(it) }
    }

    /**
     * Runs on the optOut event; sendTip() is called with no arguments before the non-cancelable
     * notice is shown, and the OK button only closes the notice.
     */
    private fun showLimitReachedDialog() {
        context?.let { context ->
            tippingWidgetViewModel.sendTip()
            ThemedDialogBuilder(context)
                .setMessage(R.string.store_purchase_dialog_message)
                .setTitle(R.string.store_purchase_dialog_title)
                .setPositiveButton(R.string.button_ok) { dialog, _ -> dismissDialogListener(dialog) }
                .setCancelable(false)
                .show()
        }
    }

    private fun dismissDialogListener(dialog: DialogInterface?) {
        dialog?.dismiss()
    }

    private fun openTippingMoreScreen(tipStartParams: TipStartParams) {
        activity?.let { activity -> TippingMoreActivity.launch(activity, tipStartParams) }
        dismiss()
    }

    /**
     * Offers three outcomes for an unfinished transaction: confirm sends it again as is, retry
     * sends it with the extra true flag, and cancel calls sendTip() with no pending transaction.
     */
    private fun showPendingTransactionDialog(pendingTransaction: SendTipViewModel.PendingTransaction) {
        context?.let { context ->
            ThemedDialogBuilder(context)
                .setMessage(R.string.store_tip_user_error_transaction)
                .setTitle(R.string.store_tip_user_error_title)
                .setNeutralButton(R.string.button_confirm) { dialog, _ ->
                    dialog?.dismiss()
                    tippingWidgetViewModel.sendTip(pendingTransaction)
                }
                .setPositiveButton(R.string.button_retry) { dialog, _ ->
                    dialog?.dismiss()
                    tippingWidgetViewModel.sendTip(pendingTransaction, true)
                }
                .setNegativeButton(R.string.button_cancel) { dialog, _ ->
                    dialog?.dismiss()
                    tippingWidgetViewModel.sendTip()
                }
                .show()
        }
    }

    /**
     * Builds the view state for the Compose role tag: the role description becomes the label, the
     * raw tagColor int is wrapped in a Compose Color and paired with the accent highlight, and the
     * icon URL is passed through.
     */
    private fun GroupRole.toRolePresentation(): GroupRoleTagViewState =
        GroupRoleTagViewState(
            tagName = description,
            tagColors = colorPair(Color(tagColor), TagColors.accentHighlight),
            imageUrl = iconUrl,
        )

    private fun showToastMessage(message: CharSequence) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Each action row matches exactly one menu id, and the card holding them is hidden when the
     * set is empty. For example, the set {joinSlot, muteSlot} shows tipAmountFour and
     * customAction, hides the other four rows, and keeps cardContainer visible.
     */
    private fun updateMenuItemVisibility(collection: Collection<Int>) {
        bottomSheetBinding.tipAmountFour.visibility =
            if (collection.contains(R.id.joinSlot)) View.VISIBLE else View.GONE
        bottomSheetBinding.tipAmountThree.visibility =
            if (collection.contains(R.id.enableSlot)) View.VISIBLE else View.GONE
        bottomSheetBinding.tipAmountTwo.visibility =
            if (collection.contains(R.id.unmuteSlot)) View.VISIBLE else View.GONE
        bottomSheetBinding.otherAction.visibility =
            if (collection.contains(R.id.removeFromSlot)) View.VISIBLE else View.GONE
        bottomSheetBinding.muteAction.visibility =
            if (collection.contains(R.id.disableSlot)) View.VISIBLE else View.GONE
        bottomSheetBinding.customAction.visibility =
            if (collection.contains(R.id.muteSlot)) View.VISIBLE else View.GONE
        bottomSheetBinding.cardContainer.visibility =
            if (collection.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Redraws the slot header on each slotItems emission; the container is cleared first so
     * repeated emissions replace the old row instead of stacking new ones.
     */
    private fun updateChatDisplayItem(chatsDisplayItem: ChatsDisplayItem?, audioSlotState: AudioSlotState) {
        bottomSheetBinding.frameContainer.removeAllViews()
        if (chatsDisplayItem == null) {
            // this is empty or locked slot
            bottomSheetBinding.titleText.visibility = View.GONE
            bottomSheetBinding.tipCard.visibility = View.GONE
            val binding = ImageTextBinding2.inflate(LayoutInflater.from(context))
            binding.icon.setImageDrawable(
                when (audioSlotState) {
                    AudioSlotState.EMPTY -> context?.getDrawable(R.drawable.ic_avatar_group_admin)
                    AudioSlotState.LOCKED -> context?.getDrawable(R.drawable.ic_avatar_invisible)
                    else ->
                        throw IllegalStateException("chatsDisplayItem is null but audioSlotState was not empty or locked")
                }
            )
            binding.label.text = when (audioSlotState) {
                // A detached fragment has a null context, so the label falls back to an empty
                // string instead of failing.
                AudioSlotState.EMPTY -> context?.getString(R.string.bottom_sheet_audio_slot_empty_state) ?: ""
                AudioSlotState.LOCKED -> context?.getString(R.string.bottom_sheet_audio_slot_locked_state) ?: ""
                else ->
                    throw IllegalStateException("chatsDisplayItem is null but audioSlotState was not empty or locked")
            }
            bottomSheetBinding.frameContainer.addView(binding.root)
        } else {
            // this is occupied slot
            bottomSheetBinding.titleText.visibility = View.VISIBLE
            bottomSheetBinding.tipCard.visibility = View.VISIBLE
            val binding =
                ChatsDisplayItemBinding2.inflate(LayoutInflater.from(context))
            binding.avatar.setOnClickListener {
                onChatItemClicked(chatsDisplayItem, it)
            }
            // executePendingBindings applies the data binding at once, so the row is filled before
            // it is added to the container.
            binding.setChatsDisplayItem(chatsDisplayItem)
            binding.executePendingBindings()
            bottomSheetBinding.frameContainer.addView(binding.root)

            // The role tag is composed only when the occupant has a group role; otherwise its
            // compose slot is hidden so it takes no space.
            if (chatsDisplayItem.groupRole != null) {
                binding.menuView.composeBottom.visibility = View.VISIBLE
                binding.menuView.composeBottom.setThemedContent {
                    GroupRoleTag(viewState = chatsDisplayItem.groupRole.toRolePresentation())
                }
            } else {
                binding.menuView.composeBottom.visibility = View.GONE
            }

            binding.menuView.composeTop.setThemedContent {
                CompositionLocalProvider(
                    LocalTextStyle provides MaterialTheme.typography.bodyLarge,
                    LocalContentColor provides MaterialTheme.colorScheme.onSurface,
                ) {
                    // A null name shows as an empty string, and long names are cut to one line
                    // with an ellipsis.
                    Text(chatsDisplayItem.name ?: "", overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
            }
        }
    }

    private fun onChatItemClicked(item: ChatsDisplayItem, view: View) {
        openUserProfile(item.id)
    }

    /**
     * Driven by occupiedSlots, so the view model decides whether the tipping widget appears at
     * all.
     */
    private fun setTippingVisibility(visible: Boolean) {
        bottomSheetBinding.tippingWidget.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun updateFavouriteIcon(favourite: Boolean) {
        bottomSheetBinding.headerView.setActionDrawable(
            if (favourite) {
                UiHelper.getThemedDrawable(R.attr.iconFavouriteFilled, context)
            } else {
                UiHelper.getThemedDrawable(R.attr.iconFavouriteOutline, context)
            }
        )
    }

    private fun updateMuteIcon(muted: Boolean) {
        bottomSheetBinding.shareAction.setActionDrawable(
            if (muted) {
                UiHelper.getThemedDrawable(R.attr.iconMicrophoneOff, context)
            } else {
                UiHelper.getThemedDrawable(R.attr.iconMicrophone, context)
            }
        )
    }

    /**
     * Kicking needs a second confirmation; viewModel.kickUser runs only from the positive button,
     * and the negative button has no listener beyond the dialog's default closing.
     */
    private fun showKickConfirmDialog(userId: Long) {
        ConfirmationDialogs.create(
            context,
            R.string.geo_location_remove_chat_dialog_action,
            R.string.chats_dialog_cancel,
            { dialog, _ ->
                dialog?.dismiss()
                viewModel.kickUser(userId)
            },
            null
        ).show()
    }

    /**
     * Gets the ChatViewModel from the activity's store, so the call reaches the same instance the
     * chat screen uses, and the sheet closes right after handing over the menu id and slot index.
     */
    private fun sendAudioSlotAction(menuItemId: Int, audioSlotIndex: Int) {
        val chatViewModel =
            ViewModelProvider(requireActivity(), viewModelFactory).get(ChatViewModel::class.java)
        chatViewModel.canOpenSlotMenu(menuItemId, audioSlotIndex)
        dismiss()
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Fades the scroll view's background in when scrolling down past a 16 dp mark and out when
     * scrolling back above it. For example, if 16 dp is 32 px, going from scrollY 20 to 40 fades
     * in and going from 40 to 20 fades out.
     */
    private fun onScrollChanged(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (v != null) {
            val rightBound = UiHelper.dpToPx(16)
            val bg = UiHelper.getThemeColor(R.attr.bottomSheetBackgroundColor, v.context)
            val bgTransparent = ColorUtils.setAlphaComponent(
                bg,
                0
            )
            var from: Int? = null
            var to: Int? = null
            // fade the background in or out when the scroll position crosses the threshold
            if (oldScrollY <= rightBound && rightBound < scrollY) {
                from = bgTransparent
                to = bg
            } else if (scrollY <= rightBound && rightBound < oldScrollY) {
                from = bg
                to = bgTransparent
            }
            // When neither crossing happened, both values stay null and are equal, so no animator
            // starts for ordinary scrolling on one side of the mark.
            if (from != to) {
                // The animator calls the view's setBackgroundColor through the "backgroundColor"
                // property name, and ArgbEvaluator blends the two colours channel by channel over
                // 300 ms.
                val anim = ObjectAnimator.ofObject(v, "backgroundColor", ArgbEvaluator(), from, to)
                anim.setDuration(300)
                anim.start()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bottomSheetBinding = BottomSheetDialogBinding.inflate(inflater)
        // Both view models are scoped to this fragment, so they live as long as the sheet and are
        // not shared with the chat screen.
        viewModel =
            ViewModelProvider(
                this,
                viewModelFactory
            )[AudioSlotActionBottomSheetViewModelImpl::class.java]
        // Using the view lifecycle owner lets the layout's data bindings stop updating once the
        // view is destroyed.
        bottomSheetBinding.lifecycleOwner = viewLifecycleOwner
        bottomSheetBinding.setDialog(viewModel)
        tippingWidgetViewModel =
            ViewModelProvider(
                this,
                viewModelFactory
            )[BottomSheetTippingWidgetViewModelImpl::class.java]
        // The tipping widget has its own nested binding, which needs its own lifecycle owner and
        // view model to bind its selected tip.
        bottomSheetBinding.tippingWidget.binding.lifecycleOwner = viewLifecycleOwner
        bottomSheetBinding.tippingWidget.binding.selectedTip = tippingWidgetViewModel
        return bottomSheetBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val audioSlotActionsViewModel = viewModel
            // Any slotCount event closes the sheet; its value is not used.
            audioSlotActionsViewModel.slotCount.observeEvent(viewLifecycleOwner) {
                dismiss()
            }
        // slotHints drives which menu rows are visible, while slotItems redraws the header.
        audioSlotActionsViewModel.slotHints.observe(viewLifecycleOwner) { menuItems ->
            updateMenuItemVisibility(menuItems)
        }
        audioSlotActionsViewModel.slotItems.observe(viewLifecycleOwner) { slotState ->
            updateChatDisplayItem(slotState.chatsDisplayItem, slotState.audioSlotState)
        }
        audioSlotActionsViewModel.slotLabels.observe(
            viewLifecycleOwner,
            Observer<Long>(::openUserProfile)
        )
        audioSlotActionsViewModel.slotTitles.observe(
            viewLifecycleOwner,
            Observer<Boolean>(::updateFavouriteIcon)
        )
        audioSlotActionsViewModel.slotMenuItems.observe(
            viewLifecycleOwner,
            Observer<Long>(::showKickConfirmDialog)
        )
        audioSlotActionsViewModel.slotTimers.observe(
            viewLifecycleOwner,
            Observer<ContactableIdentifier>(::openChat)
        )
        audioSlotActionsViewModel.slotSubtitles.observe(
            viewLifecycleOwner,
            Observer<Boolean>(::updateMuteIcon)
        )
        audioSlotActionsViewModel.occupiedSlots.observe(
            viewLifecycleOwner,
            Observer<Boolean>(::setTippingVisibility)
        )
        // Everything from here on configures the tipping widget: the tip list, the balance, the
        // enabled state from pending, and the one-off events observed through observeEvent.
        tippingWidgetViewModel.tipItems.observe(viewLifecycleOwner) { tips ->
            bottomSheetBinding.tippingWidget.setTips(tips)
        }
        tippingWidgetViewModel.credits.observe(
            viewLifecycleOwner,
            Observer<Long>(::onBalanceChanged)
        )
        tippingWidgetViewModel.pending.observe(viewLifecycleOwner) { enabled ->
            bottomSheetBinding.tippingWidget.isEnabled = enabled
        }
        tippingWidgetViewModel.creditsAvailable.observeEvent(
            viewLifecycleOwner,
            ::showPendingTransactionDialog
        )
        tippingWidgetViewModel.optOut.observeEvent(viewLifecycleOwner, ::showLimitReachedDialog)
        tippingWidgetViewModel.tipSuccess.observeEvent(viewLifecycleOwner, ::performHapticFeedback)
        tippingWidgetViewModel.tipLimit.observeEvent(viewLifecycleOwner) {
            bottomSheetBinding.tippingWidget.startAnimation(it)
        }
        tippingWidgetViewModel.dismissEvent.observeEvent(viewLifecycleOwner, ::showCreditPurchase)
        tippingWidgetViewModel.openTipEvent.observeEvent(viewLifecycleOwner, ::openTippingMoreScreen)
        tippingWidgetViewModel.tipError.observeEvent(viewLifecycleOwner, ::showToastMessage)
        // A loading event from the tipping view model closes the sheet.
        tippingWidgetViewModel.loading.observeEvent(viewLifecycleOwner) {
            dismiss()
        }
        bottomSheetBinding.scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener {
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int ->
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        )

        // The arguments are written only by show(), so a sheet created any other way fails here
        // instead of running with defaults.
        val bundle = arguments ?: throw IllegalStateException("You must create AudioSlotActionBottomSheet via show API")
        val audioSlotIndex = bundle.getInt("audio_slot_index")
        // A missing state falls back to EMPTY; a stored name that matches no constant makes
        // valueOf throw IllegalArgumentException.
        val audioSlotState = AudioSlotState.valueOf(
            bundle.getString("audio_slot_state") ?: AudioSlotState.EMPTY.toString()
        )
        val menuItemStates = bundle.getIntegerArrayList("audio_slot_menu_item_states") ?: listOf()
        val groupId = bundle.getLong("group_id")
        val isPeeking = bundle.getBoolean("is_peeking")
        // show() stores a null occupier as -1, so -1 here chooses the unoccupied params and any
        // other id chooses the occupied params carrying that user id.
        val viewModelArgs = bundle.getLong("occupier_id", -1L)
            .let { userId ->
                if (userId == -1L) {
                    AudioSlotStates.AudioSlotStartParams.UnoccupiedStartParams(
                        audioSlotIndex,
                        menuItemStates,
                        groupId,
                        audioSlotState,
                        isPeeking,
                    )
                } else {
                    AudioSlotStates.AudioSlotStartParams.OccupiedStartParams(
                        audioSlotIndex,
                        menuItemStates,
                        groupId,
                        audioSlotState,
                        isPeeking,
                        userId,
                    )
                }
            }
        // The six menu rows are wired for every slot; their visibility, not the slot kind, decides
        // which ones can be tapped.
        bottomSheetBinding.tipAmountFour.setOnClickListener {
            onMenuClick(viewModelArgs, it)
        }
        bottomSheetBinding.tipAmountThree.setOnClickListener {
            onFirstActionClick(viewModelArgs, it)
        }
        bottomSheetBinding.tipAmountTwo.setOnClickListener {
            onMuteClick(viewModelArgs, it)
        }
        bottomSheetBinding.otherAction.setOnClickListener {
            onSecondActionClick(viewModelArgs, it)
        }
        bottomSheetBinding.muteAction.setOnClickListener {
            onThirdActionClick(viewModelArgs, it)
        }
        bottomSheetBinding.customAction.setOnClickListener {
            onFourthActionClick(viewModelArgs, it)
        }
        // Occupant-only controls get listeners only when there is an occupier, which is what makes
        // the casts in their handlers valid.
        if (viewModelArgs is AudioSlotStates.AudioSlotStartParams.OccupiedStartParams) {
            bottomSheetBinding.cancelAction.setOnClickListener {
                onKickClick(viewModelArgs, it)
            }
            bottomSheetBinding.blockAction.setOnClickListener {
                onLockClick(viewModelArgs, it)
            }
            bottomSheetBinding.shareAction.setOnClickListener {
                onUnmuteClick(viewModelArgs, it)
            }
            bottomSheetBinding.reportAction.setOnClickListener {
                onOccupyClick(viewModelArgs, it)
            }
            bottomSheetBinding.headerView.setOnClickListener {
                onFifthActionClick(viewModelArgs, it)
            }
        }
        // The view model is started only after all observers are attached, so LiveData values set
        // during start reach the UI.
        viewModel.startAudioSlot(viewModelArgs)
        // Tipping starts only for an occupied slot, with the group id, the occupier as recipient,
        // and the TipContextStage context.
        if (viewModelArgs is AudioSlotStates.AudioSlotStartParams.OccupiedStartParams) {
            tippingWidgetViewModel.start(TipStartParams(viewModelArgs.groupId, viewModelArgs.occupierId, TipContextStage))
        }
    }

    override fun getQueueItem(): DialogQueueState.BottomSheet {
        return dialogQueueKey
    }

    /**
     * getSlotState chooses one of these four states for a slot; it is stored in the arguments by
     * name and read back with valueOf.
     */
    enum class AudioSlotState {
        EMPTY,
        LOCKED,
        OCCUPIED,
        MUTED,
    }

    companion object {
        private val TAG = AudioSlotActionBottomSheet::class.java.simpleName

        /**
         * The order of the checks matters. An occupier wins over the enabled flag: a slot with
         * occupierId 5 and isMuted true is MUTED even if it is disabled. Only a slot with no
         * occupier can be LOCKED (disabled) or EMPTY (enabled).
         */
        private fun getSlotState(slot: AudioSlotClickInfo): AudioSlotState =
            when {
                slot.occupierId != null && slot.isMuted -> AudioSlotState.MUTED
                slot.occupierId != null -> AudioSlotState.OCCUPIED
                !slot.isSlotEnabled -> AudioSlotState.LOCKED
                else -> AudioSlotState.EMPTY
            }

        /**
         * Packs everything into a Bundle instead of constructor fields, so the values are kept by
         * the fragment arguments when the fragment is recreated, and onViewCreated reads them back
         * under the same keys.
         */
        fun show(fragmentManager: FragmentManager, audioSlotArguments: Args) {
            val audioSlotActionBottomSheet = AudioSlotActionBottomSheet()
            val b = Bundle()
            b.putInt("audio_slot_index", audioSlotArguments.audioSlotClickInfo.slotId)
            b.putString("audio_slot_state", getSlotState(audioSlotArguments.audioSlotClickInfo).toString())
            // The menu ids are copied into a new ArrayList because Bundle.putIntegerArrayList only
            // accepts an ArrayList.
            b.putIntegerArrayList("audio_slot_menu_item_states", ArrayList<Int>().apply { addAll(audioSlotArguments.audioSlotMenuItems) })
            b.putLong("group_id", audioSlotArguments.groupId)
            b.putBoolean("is_peeking", audioSlotArguments.isPeeking)
            // -1 marks that there is no occupier; onViewCreated uses the same value as the default
            // when it reads this key.
            b.putLong("occupier_id", audioSlotArguments.audioSlotClickInfo.occupierId ?: -1L)
            audioSlotActionBottomSheet.arguments = b
            audioSlotActionBottomSheet.show(fragmentManager, TAG)
        }
    }

    /**
     * The caller's input to show(): the tapped slot, the menu ids offered for it, the group, and
     * the peeking flag, all flattened into the fragment arguments.
     */
    data class Args(
        val audioSlotClickInfo: AudioSlotClickInfo,
        val audioSlotMenuItems: Collection<Int>,
        val groupId: Long,
        val isPeeking: Boolean,
    )
}
