package com.norverex.android.gui.chat

import androidx.fragment.app.FragmentManager
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.gui.chat.audiostage.AudioStageState
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotViewModel
import com.norverex.android.gui.group.profile.GroupProfileEvents
import com.norverex.android.gui.tipping.TipStartParams
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.base.model.tip.TipContext
import com.norverex.android.base.model.tip.TipContextStage
import com.norverex.android.base.model.tip.TipInfo
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.tip.TipService
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.gui.chat.tipping.AudioStageTipReceiverWidget
import com.norverex.core.util.toEpochMicros
import kotlinx.coroutines.Dispatchers
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.infosheets.InfoSheetScreen
import com.norverex.android.util.screenshot.ScreenshotFlowHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.time.Instant
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.distinctUntilChanged
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.DraftMessage
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.model.message2.fromMimetype
import com.norverex.android.util.message.MultiMediaMessageController
import com.norverex.android.base.model.message2.toOutboundMessage
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.chat.presentation.ChatMessageActions
import com.norverex.android.chat.presentation.ChatPresenterFactory
import com.norverex.android.chat.presentation.ChatTextSize
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotClickInfo
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.gui.dialog.AudioSlotActionBottomSheet
import com.norverex.android.gui.widget.AnimatedStageActionView
import com.norverex.core.model.message.MessagePreview
import com.norverex.android.gui.group.profile.JoinGroupViewModelImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import androidx.paging.PagingData
import androidx.paging.LoadState
import androidx.paging.LoadStates
import com.norverex.android.base.model.message2.ConversationRepository.LastRead
import com.norverex.android.chat.presentation.ChatItem
import com.norverex.android.chat.presentation.MessageActions2
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The chat screen's view model: the chat that is open, the text being written and its sending
 * through the message store, the chat's settings and the menu's view state.
 */
open class ChatViewModel internal constructor(
    private val profileSource: ProfileStateSource,
    private val dataStore: SettingsDataStore,
    private val messageRepository: MessageStore,
    private val stageController: AudioStageInternal,
    private val joinGroupViewModel: JoinGroupViewModelImpl,
    private val messageUtils: MultiMediaMessageController,
    chatPresenterFactory: ChatPresenterFactory,
    internal val charmStorage: CharmRepo,
    private val tipService: TipService,
    private val spamFilter: SpamFilterController,
    internal val context: android.content.Context,
) : ViewModel(), ChatView, ChatScreenContract, AudioStageInternal by stageController, AppBarActionsSource, ChatMessageActions {
    internal val linkRepository = ChatMenuStateHolder()
    /** Maps the chat's messages to the list's items (senders, roles, tips from its caches; it ticks as they load). */
    private val presenter = chatPresenterFactory.create(viewModelScope)
    @Volatile
    private var contactable: Profile? = null
    /** The text in the chat bar. */
    override val uiState = MutableLiveData("")
    private val slowModeFlow = MutableLiveData(false)

    /** The chat's profile, as it loads and changes. */
    fun setContactable(contactable: Profile) {
        val opened = this.contactable == null
        this.contactable = contactable
        contactableFlow.value = contactable
        if (contactable is Group && tipGroupId != contactable.id) {
            tipGroupId = contactable.id
            tipService.registerTipCallback(stageTipCallback, contactable.id)
            // The group's stage, unless the stage is on in another group: its profile says whether it is on.
            if (!isStageActive || groupId == contactable.id) stageController.openStage(contactable.id, com.norverex.android.gui.chat.audiostage.StageEntrySource.GroupChat)
        }
        updateStageBar()
        linkRepository.updateGroupMembersAction(ViewStateHolder.SimpleMenuActionViewState(contactable is Group))
        // The chat takes messages once its profile is there: the bar's hint and the recorder's button show.
        chatStore.value = true
        callUpdateSlowModeFlag(slowModeFlow, this)
        // The chat opens once its profile is there (onResume's start comes before it): its draft comes back.
        if (opened) startChat()
    }

    /** Send is on while the bar holds more than blanks. */
    override val sendStore: LiveData<Boolean> = uiState.map { it.isNotBlank() }
    /** The chat bar's other states, which only the real screen's panels change: the staged link
     * preview, the chat being open to messages, blocked attachments, attach and camera shown (else the gif button) and
     * layout direction. */
    override val stageStore = MutableLiveData<MessagePreview?>(null)
    /** Voice mode: the voice recorder stands in the send button's place while the bar holds nothing to send. */
    override val messageStore: LiveData<Boolean> = uiState.map { it.isBlank() }
    override val chatStore = MutableLiveData(false)
    override val inputStore = MutableLiveData(false)
    override val titleStore = MutableLiveData(true)
    override val profileStore = MutableLiveData(false)

    /** The chat bar's emoji button: the screen opens or closes its emoji tray. */
    override fun showKeyboard() {
        chatBarToggleEvents.value = SingleEvent(Unit)
    }
    // The gif button (shown only while titleStore is false): no file holds its panel.
    override fun hideKeyboard() {}
    /** The chat bar's camera button, beside attach: the screen takes a photo to send. */
    override fun refreshMenu() {
        cameraEvents.value = SingleEvent(Unit)
    }
    /** The chat bar's attach button: the screen picks a photo from the gallery to send. */
    override fun onResumeChat() {
        audioDetailsLiveData.value = SingleEvent(Unit)
    }
    override fun onChatReady() {}

    /** The chat bar's send: the text goes to the open chat as the signed-in user, and the bar is cleared. */
    override fun onMenuClosed() {
        val chat = contactable?.let { ContactableIdentifier.fromProfile(it) } ?: return
        val text = uiState.value?.trim().orEmpty()
        if (text.isEmpty()) {
            return
        }
        val draft = DraftMessage(chat, MimeType.PLAIN_TEXT, text.toByteArray())
        messageRepository.insertOutboundMessage(chat, draft.toOutboundMessage(profileSource.observeUpdates().value.id))
        uiState.value = ""
    }

    // The chat screen (FragmentChat): its state and the events it shows. Events of parts that are
    // still pending (the stage's slots and DJ deck, the tipping and message sheets, the group join
    // prompts) are held here and raised by those parts as they come in.
    private val contactableFlow = MutableStateFlow<Profile?>(null)
    private var ready = false
    private var pttLocked = false
    private var screenshotHolder: ScreenshotFlowHolder? = null
    private val pttEvents = MutableLiveData(false)

    /** Whether the stage is on for her (joined); off, the DJ deck goes. */
    val stageStatus: LiveData<Boolean> = stageController.connectionState.map { it == true }
    /** A tap on one of the stage's seats (the stage's slotOptions). */
    @Suppress("UNCHECKED_CAST")
    val stageEvents: LiveData<SingleEvent<AudioSlotClickInfo>> = stageController.slotMenuState as LiveData<SingleEvent<AudioSlotClickInfo>>
    /** The stage's messages (a moderator's removal, a cancelled reservation, the stage turned off, ...). */
    @Suppress("UNCHECKED_CAST")
    val slotVolumes: LiveData<SingleEvent<String>> = stageController.stageMessages as LiveData<SingleEvent<String>>
    val chatBarVisibleFlow = MutableLiveData<SingleEvent<Boolean>>()
    /** The stage's audio device dialog (its header's audio route button on the joined stage). */
    val audioDevicePickerEvents: LiveData<UnitEvent> = deviceStage?.audioDeviceDialogEvent ?: MutableLiveData()
    val stageInfoEvents = MutableLiveData<UnitEvent>()
    val endStageEvents = MutableLiveData<UnitEvent>()
    val chatEnabledLiveData = MutableLiveData<SingleEvent<Long>>()
    val audioSlotLiveData = MutableLiveData<SingleEvent<TipStartParams>>()
    /** The group join's events, as the join's view model raises them: sign-in needed, the pending group loaded, membership,
     * the password asked for, the entry level asked for, a refusal's message. */
    val loading: LiveData<SingleEvent<Long>> get() = joinGroupViewModel.requiresLoginEvent
    val groupUpdates: LiveData<SingleEvent<Group>> get() = joinGroupViewModel.groupLiveEvent
    val searchEnabledFlow: LiveData<SingleEvent<Long>> get() = joinGroupViewModel.memberEvent
    val audioErrorFlow: LiveData<SingleEvent<Long>> get() = joinGroupViewModel.passwordEvent
    val contactListFlow: LiveData<SingleEvent<Int>> get() = joinGroupViewModel.entryLevelEvent
    val infoSheetTrigger: LiveData<SingleEvent<GroupProfileEvents.MessageArgs>> get() = joinGroupViewModel.errorEvent
    val pttEnabledFlow = MutableLiveData<Boolean>()
    val audioInputFlow = MutableLiveData<Float>()
    /** The DJ deck shows on the joined stage for its staff and broadcasters (posted: the stage's session hands out the deck first). */
    val keyboardToggleFlow: LiveData<Boolean> = androidx.lifecycle.MediatorLiveData<Boolean>().apply {
        val update = androidx.lifecycle.Observer<Any?> {
            postValue(stageController.isStageActive && stageController.userRole.value.let { it != null && it != com.norverex.android.gui.chat.audiostage.StageUserRole.LISTENER })
        }
        addSource(stageController.userRole, update)
        addSource(stageController.connectionState, update)
    }.distinctUntilChanged()
    val portraitFlow = MutableLiveData<Boolean>()
    val draftRefreshFlow = MutableLiveData<Boolean>()
    val audioErrorLiveData = MutableLiveData<SingleEvent<kotlin.Pair<Instant, String>>>()
    val groupLiveData = MutableLiveData<SingleEvent<ImageClickedDisplayInfo>>()
    val audioMeterLiveData = MutableLiveData<SingleEvent<Int>>()
    val sendingImagesFlow = MutableLiveData(false)
    val chatBarToggleEvents = MutableLiveData<SingleEvent<Unit>>()
    val cameraEvents = MutableLiveData<SingleEvent<Unit>>()
    val audioDetailsLiveData = MutableLiveData<SingleEvent<Unit>>()
    /** An image or GIF the keyboard put into the chat bar, saved to a file (MediaSelectedSaver): the screen offers it as it is. */
    val mediaSelectionResultLiveData = MutableLiveData<SingleEvent<KeyboardMediaInfo>>()
    /** Set while such an image is being saved. */
    internal val loadingFlag = java.util.concurrent.atomic.AtomicBoolean()
    val promptEvents = PromptEvents()
    /** Voice messages are off while slow mode holds the chat. */
    val recordDisabledFlow: LiveData<Boolean> = slowModeFlow
    /** The charms of each stage tip in the group, for the stage's slot of the user tipped (StageTipSlotsBuilder). */
    val tipSlotsFlow = MutableLiveData<List<AudioStageTipReceiverWidget.SlotTip>>()
    private var tipGroupId: Long? = null
    /** Counts the changes of the group's message tips: each maps the list's messages again, with their tips as the tip store has them. */
    private val messageTipsChanged = MutableStateFlow(0)
    private val stageTipCallback = object : TipService.TipCallback {
        override fun onTipInfoReceived(tipInfo: TipInfo) {
            if (tipInfo.context != TipContextStage) {
                messageTipsChanged.update { it + 1 }
                return
            }
            val slot = slotList.firstOrNull { it.occupierProfile.value?.id == tipInfo.subscriberId } ?: return
            viewModelScope.launch { tipSlotsFlow.value = StageTipSlotsBuilder(this@ChatViewModel, tipInfo, slot.id)(this) }
        }

        override fun onTipContextUpdated(groupId: Long, tipContext: TipContext) = messageTipsChanged.update { it + 1 }
    }

    /** The stage's header shows while the open group's stage is on, unless it was closed here. */
    private var stageClosed = false
    private val stageProfileObserver = androidx.lifecycle.Observer<Any?> { updateStageBar() }

    init {
        stageController.groupAudioState.observeForever(stageProfileObserver)
        viewModelScope.launch { stageController.eventFlow.collect { updateStageBar() } }
    }

    /** The header and the app bar's stage actions (the stage icon, the overflow's open and close) follow the group's stage and its seats. */
    private fun updateStageBar() {
        val group = contactable as? Group
        val profile = stageController.groupAudioState.value as? com.norverex.android.base.profiles.GroupAudioProfile
        val on = group != null && profile?.enabled == true && profile.id == group.id
        val shown = on && !stageClosed
        val broadcasters = stageController.eventFlow.value.any { it.occupierId != null }
        linkRepository.updateStageAction(ViewStateHolder.StatefulMenuActionViewState(on, when {
            !on -> AnimatedStageActionView.State.STAGE_DISABLED
            shown && broadcasters -> AnimatedStageActionView.State.STAGE_OPENED_BROADCASTERS_ACTIVE
            shown -> AnimatedStageActionView.State.STAGE_OPENED_NO_BROADCASTERS
            broadcasters -> AnimatedStageActionView.State.STAGE_CLOSED_BROADCASTERS_ACTIVE
            else -> AnimatedStageActionView.State.STAGE_CLOSED_NO_BROADCASTERS
        }))
        linkRepository.updateFavoriteAction(ViewStateHolder.StatefulMenuActionViewState(on, shown))
        if ((chatBarVisibleFlow.value?.peekContent() ?: false) != shown) chatBarVisibleFlow.value = SingleEvent(shown)
    }

    override fun onCleared() {
        stageController.groupAudioState.removeObserver(stageProfileObserver)
        tipService.unregisterTipCallback(stageTipCallback)
    }
    val imageLiveData = MutableLiveData<UnitEvent>()
    val audioSlotsFlow = MutableLiveData<SingleEvent<String>>()
    val audioSlotsLiveData = MutableLiveData<Long>()
    val joinPromptFlow = MutableLiveData(false)
    val audioStageLiveData = MutableLiveData<SingleEvent<InfoSheetScreen>>()
    override val appBarActions = MutableLiveData<AppBarActionsViewState>()

    /** The prompts the voice panel raises: its reset, its notices and its hints. */
    class PromptEvents {
        val resetEvents = MutableLiveData<SingleEvent<String>>()
        val noticeEvents = MutableLiveData<SingleEvent<String>>()
        val hintEvents = MutableLiveData<SingleEvent<String>>()
    }

    // The message list (ChatContainer): the open chat's messages from the message store, newest first (none while
    // the chat's profile loads).
    @OptIn(ExperimentalCoroutinesApi::class)
    private val chatMessages: Flow<List<Message2>> = contactableFlow
        .flatMapLatest { chat ->
            chat?.let { messageRepository.observeMessages(ContactableIdentifier.fromProfile(it)).combine(presenter.observeImages()) { list, _ -> list }
                .combine(messageTipsChanged) { list, _ -> list } }
                ?: flowOf(emptyList())
        }
    override val pagedMessages: Flow<PagingData<ChatMessageActions.LazyMessageModel>> =
        chatMessages.map { list -> PagingData.from(list.asReversed().map { ChatMessageActions.LazyMessageModel(it, ::toChatItem) }, allLoaded) }
    /** The whole chat is in the list: nothing more to load either way. */
    private val allLoaded = LoadState.NotLoading(true).let { LoadStates(it, it, it) }
    override fun observeMessages(): Flow<List<ChatItem>> = chatMessages.map { list -> list.map(::toChatItem) }
    /** The built store keeps no read position (its markRead marks the whole chat read), so none is given. */
    override val lastRead = MutableSharedFlow<LastRead>()
    override val scrollPosition = MutableStateFlow(ChatMessageActions.ScrollPosition(0, 0))
    override fun setScrollPosition(index: Int, offset: Int) {
        scrollPosition.value = ChatMessageActions.ScrollPosition(index, offset)
    }
    override val lastTouchedDeletedMessage = MutableStateFlow<Instant?>(null)
    override fun setLastTouchedDeletedMessage(timestamp: Instant?) {
        lastTouchedDeletedMessage.value = timestamp
    }
    override fun unsetLastTouchedDeletedMessage(timestamp: Instant?) {
        lastTouchedDeletedMessage.compareAndSet(timestamp, null)
    }
    override val currentUser: Long get() = profileSource.observeUpdates().value.id
    /** A group's messages are tipped (a tipped one shows its tips). */
    override val tipsEnabled get() = contactable is Group
    override fun onMessageRead(timestamp: Instant) {
        chatId()?.let { messageRepository.markRead(it) }
    }
    override fun onFetchGap(from: Instant, to: Instant) {
        chatId()?.let { messageRepository.fetchGapMessages(it, from, to) }
    }
    // A long click asks the screen for the message's action sheet (FragmentChat.onMessageBottomSheetRequested).
    override fun onLongClickMessage(timestamp: Instant, messageBody: String, source: StateFlow<Message2?>?) {
        audioErrorLiveData.value = SingleEvent(timestamp to messageBody)
    }
    // A deleted message's long click (DeletedMessage) asks for its sheet too, found by its time alone (no flight id).
    override fun onLongClickMessage(timestamp: Instant?, disableActions: Boolean?) {
        timestamp?.let { onLongClickMessage(it, "") }
    }
    // A tap on a sender asks the screen for his contact sheet (FragmentChat.showInviteDialog, or showContactableBottomSheet in a private chat).
    override fun onClickSubscriberAvatar(subscriberId: Long) {
        chatEnabledLiveData.value = SingleEvent(subscriberId)
    }
    // A tap on an image asks the screen for the chat's gallery at that image (FragmentChat.showImageGallery).
    override fun onClickImageMessage(timestamp: Instant) {
        chatId()?.let { groupLiveData.value = SingleEvent(ImageClickedDisplayInfo(it, timestamp)) }
    }
    // A tap on a message's tips asks the screen for their details (FragmentChat.showTippingDialog).
    override fun onClickMessageTip(timestamp: Instant) {
        val group = chatId()?.takeIf { it.isGroup } ?: return
        viewModelScope.launch(Dispatchers.IO) {
            messageRepository.getMessage(group, timestamp)?.let {
                audioSlotLiveData.postValue(SingleEvent(TipStartParams(group.id, it.originator.id, TipContextMessage(timestamp.toEpochMicros()))))
            }
        }
    }
    override fun setVisibleRange(first: Instant, last: Instant) {}
    override fun onMessageSelected(messageId: Long) {}
    override fun onMessageDeleted(messageId: Long) {}
    override fun onMessageEdited(timestamp: Instant) {}
    override fun onTimestampShown(timestamp: Instant) {}
    override fun observeLoading(): Flow<Boolean> = flowOf(false)
    override fun observeEditHistory(): Flow<Message2?> = flowOf(null)
    override fun observeMessageActions(): StateFlow<MessageActions2> = MutableStateFlow(MessageActions2())

    /** A stored message as the list's item, as the chat's presenter maps it. */
    private fun toChatItem(message: Message2): ChatItem = with(presenter) { message.toChatItem() }

    /** The open chat's profile, for the app bar. */
    val groupProfileOptions: StateFlow<Profile?> = contactableFlow
    /** The app bar menu's state. */
    val charmFlow: ViewStateHolder get() = linkRepository

    // The app bar's and the chat request bar's actions.
    fun addAlertForGroupMessages() {
        linkRepository.updateAlertForGroupMessagesAction(ViewStateHolder.StatefulMenuActionViewState(contactable is Group, true))
    }
    fun openStage() {
        // Open already: the stage says what it is.
        if (chatBarVisibleFlow.value?.peekContent() == true) {
            stageInfoEvents.value = UnitEvent()
            return
        }
        (contactable as? Group)?.let { stageController.openStage(it.id, com.norverex.android.gui.chat.audiostage.StageEntrySource.GroupChat) }
        stageClosed = false
        updateStageBar()
    }
    /** Closes the stage here; its staff, while anyone is on it, are asked to end it instead (false: it stays open). */
    fun closeStage(): Boolean {
        if (stageController.userRole.value == com.norverex.android.gui.chat.audiostage.StageUserRole.ADMIN && stageController.eventFlow.value.any { it.occupierId != null }) {
            endStageEvents.value = UnitEvent()
            return false
        }
        stageController.close()
        stageClosed = true
        updateStageBar()
        return true
    }
    fun declineChatRequest() = close()
    /** The sender goes on the whitelist; once the server has him there, the screen shows the chat (FragmentChat.refreshToolbar). */
    fun acceptChatRequest() {
        chatId()?.let { spamFilter.addToWhitelist(it) { added -> if (added) imageLiveData.postValue(UnitEvent()) } }
    }

    private fun chatId(): ContactableIdentifier? = contactable?.let { ContactableIdentifier.fromProfile(it) }

    override fun observeTitle(): LiveData<*> = titleStore
    // Only changes: the talk button's own state calls report it again, which would redraw it in a loop.
    override fun observeEvents(): LiveData<Boolean> = pttEvents.distinctUntilChanged()
    override fun clearSelection() {
        stageStore.value = null
    }
    override fun getStageState(): AudioStageState = stageController

    /** The chat is shown (its bar usable) or hidden behind a status, a join or a spam bar. */
    fun setReadyFlag(ready: Boolean) {
        this.ready = ready
    }

    /** The chat opens: its saved draft comes back into the bar, and its messages count as read. */
    fun startChat() {
        val chat = chatId() ?: return
        val draft = messageRepository.getDraft(chat)?.let { it.data.decodeToString() }
        if (!draft.isNullOrEmpty() && uiState.value.isNullOrEmpty()) {
            uiState.value = draft
        }
        messageRepository.markRead(chat)
    }

    /** The chat shown or left: what arrived meanwhile counts as read. */
    fun refreshState() {
        chatId()?.let { messageRepository.markRead(it) }
    }

    /** The bar's text changed as the user typed. */
    fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        if (uiState.value != text.toString()) {
            uiState.value = text.toString()
        }
    }

    /** The bar's text, formatted: it is kept as the chat's draft. */
    fun onSearchTextChanged(text: String) {
        val chat = chatId() ?: return
        messageRepository.saveDraft(chat, text)
    }

    /** The ranges (last index included) of the hashtags in a text, which the bar decorates. */
    fun filterHashtags(text: String): List<IntRange> = HASHTAG.findAll(text).map { it.range }.toList()

    /** A draft that could be sent: leaving asks whether to keep it. */
    fun canSend(): Boolean = ready && contactable != null && !uiState.value.isNullOrBlank()

    fun hasUnsavedChanges(): Boolean = !uiState.value.isNullOrBlank()

    /** Leaving without the draft: the bar and the saved draft are cleared. */
    override fun close() {
        uiState.value = ""
        chatId()?.let { messageRepository.saveDraft(it, "") }
    }

    fun setScreenshotHolder(holder: ScreenshotFlowHolder) {
        screenshotHolder = holder
    }

    /** Push-to-talk: locked talking is the group's voice messaging. */
    fun isGroupMessagingEnabled(): Boolean = pttLocked && contactable is Group

    fun onPttPressed(isMuted: Boolean) {
        pttLocked = false
        pttEvents.value = false
    }

    fun onPttLocked(isMuted: Boolean, isLocked: Boolean) {
        pttLocked = isLocked
        pttEvents.value = isLocked
    }

    fun onPttOff(isMuted: Boolean, isLocked: Boolean) {
        pttLocked = false
        pttEvents.value = false
    }

    // The stage's slots (AudioStageInternal).
    // The audio device picker: the routes' names (string resources), the one in use, the one picked.
    private val deviceStage get() = stageController as? com.norverex.android.gui.chat.audiostage.AudioStageInternalImpl
    fun getAudioDevices(): List<Int> = deviceStage?.availableAudioDeviceLabels().orEmpty()
    fun getSelectedAudioDevice(): Int = deviceStage?.selectedAudioDeviceLabel() ?: 0
    fun selectAudioDevice(label: Int) { deviceStage?.selectAudioDevice(label) }
    /** Staff's tap on a seat reserved for a member: its reservation is cancelled. */
    fun cancelSlotReservation(audioSlotId: Int) {
        viewModelScope.launch { stageController.occupySlot(audioSlotId) }
    }
    fun showAudioSlotDialog(fragmentManager: FragmentManager, audioSlot: AudioSlotClickInfo, group: Group, isPeeking: Boolean) {
        viewModelScope.launch { ShowAudioSlotSheetCoroutine(fragmentManager, audioSlot, this@ChatViewModel, group, isPeeking)(this) }
    }

    // The group's membership, through the join's view model: a pending join's group published, the chat's group loaded,
    // joined (automatically, with a password, again without one), a join kept pending across sign-in.
    fun joinGroup(groupId: Long) = joinGroupViewModel.publishPendingGroup(groupId)
    fun joinGroupAutomatically() = joinGroupViewModel.autoJoinGroup()
    fun loadGroupInfo(groupId: Long) = joinGroupViewModel.setGroupId(groupId)
    fun loadGroup(groupId: Long) = joinGroupViewModel.loadGroup(groupId)
    fun submitGroupPassword(password: String) = joinGroupViewModel.onError(password)
    fun renameGroup(groupId: Long, name: String) = joinGroupViewModel.autoJoinIfPending(groupId, name)
    fun retry() = joinGroupViewModel.retry()
    /** An image the image dialog can't edit goes as it is, with its own type, through the upload path. */
    fun sendImage(imageUri: Uri, mimeType: String) {
        val chat = chatId() ?: return
        messageUtils.sendImage(chat, profileSource.observeUpdates().value.id, imageUri, mimeType.fromMimetype())
    }

    /** The chat bar's field took an image or GIF from the keyboard: saved off the main thread, then offered to send. */
    override fun onMediaSelected(uri: Uri, mimeType: String) {
        loadingFlag.set(true)
        viewModelScope.launch(Dispatchers.IO) { MediaSelectedSaver(mimeType, this@ChatViewModel, uri)(this) }
    }

    /** A message for the screen's toast (a string resource). */
    fun applyIntState(message: Int) = audioMeterLiveData.postValue(SingleEvent(message))

    /** Whether the keyboard's enter sends. */
    fun isFeatureEnabled2(): Boolean = SendWithEnterCheck(dataStore)()

    override fun getTextSize(): ChatTextSize = ChatTextSizeSupplier(dataStore)()

    fun getSlowModeFlow(): LiveData<Boolean> = slowModeFlow

    /** Slow mode holds while the open group's message config has it on (posted: profiles may load off the main thread). */
    fun callUpdateSlowModeFlag(liveData: MutableLiveData<Boolean>, viewModel: ChatViewModel) {
        liveData.postValue((viewModel.contactable as? Group)?.messageConfig?.isSlowModeEnabled == true)
    }

    /** The menu items that the clicked slot offers the user. */
    suspend fun slotMenuItems(clickInfo: AudioSlotClickInfo, group: Group): Set<Int> =
        stageController.getSlotMenuItems(clickInfo, group)

    /**
     * Each collection wraps its collector anew, so the group side effect runs once per collector
     * for every group value.
     */
    class MappedIdentifierFlow(val m_flow: Flow<ContactableIdentifier>, val m_this: ChatViewModel) : Flow<ContactableIdentifier> {
        override suspend fun collect(collector: FlowCollector<ContactableIdentifier>) {
            m_flow.collect(MappedIdentifierCollector(collector, m_this))
        }
    }

    // Group identifiers disable the group-message alert action and are dropped
    class MappedIdentifierCollector(val m_collector: FlowCollector<ContactableIdentifier>, val m_this: ChatViewModel) : FlowCollector<ContactableIdentifier> {
        override suspend fun emit(value: ContactableIdentifier) {
            val item = value.takeIf { !it.isGroup }
                ?: run {
                    m_this.linkRepository.updateAlertForGroupMessagesAction(ViewStateHolder.StatefulMenuActionViewState(false, true))
                    null
                }
            item?.let {
                m_collector.emit(it)
            }
        }
    }

    class MappedBooleanFlow(val m_flow: Flow<GroupMessagePermissions>) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            m_flow.collect(MappedBooleanCollector(collector))
        }
    }

    class MappedBooleanCollector(val m_collector: FlowCollector<Boolean>) : FlowCollector<GroupMessagePermissions> {
        override suspend fun emit(value: GroupMessagePermissions) {
            // Only isStageEnabled is forwarded; the other permissions are ignored.
            m_collector.emit(value.canManageStage())
        }
    }

    /**
     * Each collection runs the stage-disable side effect separately for every non-group value.
     */
    class NullableIdentifierFlow(val m_flow: Flow<ContactableIdentifier>, val m_this: ChatViewModel) : Flow<ContactableIdentifier> {
        override suspend fun collect(collector: FlowCollector<ContactableIdentifier>) {
            m_flow.collect(NullableIdentifierCollector(collector, m_this))
        }
    }

    // Non-group identifiers disable the stage action and are dropped
    class NullableIdentifierCollector(val m_collector: FlowCollector<ContactableIdentifier>, val m_this: ChatViewModel) : FlowCollector<ContactableIdentifier> {
        override suspend fun emit(value: ContactableIdentifier) {
            val identifier: ContactableIdentifier? = value.takeIf { it.isGroup }
                ?: run {
                    m_this.linkRepository.updateStageAction(ViewStateHolder.StatefulMenuActionViewState(false, AnimatedStageActionView.State.STAGE_DISABLED))
                    null
                }
            identifier?.let {
                m_collector.emit(it)
            }
        }
    }

    class ShowAudioSlotSheetCoroutine(val m_fragmentManager: FragmentManager, val m_audioSlot: AudioSlotClickInfo, val m_this: ChatViewModel, val m_group: Group, val m_isPeeking: Boolean) {
        suspend operator fun invoke(scope: CoroutineScope) {
            // The click reaches the stage before the sheet is shown, and its menu items are passed in the sheet
            // arguments.
            val badgeMapFlow = m_this.slotMenuItems(m_audioSlot, m_group)
            AudioSlotActionBottomSheet.show(m_fragmentManager, AudioSlotActionBottomSheet.Args(m_audioSlot, badgeMapFlow, m_group.id, m_isPeeking))
        }
    }

    class ChatTextSizeSupplier(private val m_settingsDataStore: SettingsDataStore) : Function0<ChatTextSize> {
        /**
         * Blocks the calling thread until the settings store yields its first text size; first()
         * throws if the flow completes without emitting.
         */
        override fun invoke(): ChatTextSize = runBlocking { m_settingsDataStore.getChatTextSize().first() }
    }

    class LongToEnabledSetter(private val m_liveData: MutableLiveData<Boolean>) : Function1<Long?, Unit> {
        override fun invoke(countdown: Long?) {
            // Enabled only for a positive countdown: null, 0 or -1 give false, 5 gives true.
            m_liveData.value = countdown?.let { it > 0L } ?: false
        }
    }

    class NonEmptyTextObserver(private val m_liveData: MutableLiveData<Boolean>) : Function1<String, Unit> {
        override fun invoke(p1: String) {
            // Only ever clears the flag; empty text leaves the current value as it is.
            if (p1.isNotEmpty()) {
                m_liveData.value = false
            }
        }
    }

    class MessageConfigObserver(private val m_liveData: MutableLiveData<Boolean>, val m_this: ChatViewModel) : Function1<Group.MessageConfig?, Unit> {
        override fun invoke(p1: Group.MessageConfig?) {
            // The new config is ignored; any change just recomputes the slow-mode flag from the
            // view model.
            m_this.callUpdateSlowModeFlag(m_liveData, m_this)
        }
    }

    class BooleanObserver(private val m_liveData: MutableLiveData<Boolean>, val m_this: ChatViewModel) : Function1<Boolean?, Unit> {
        override fun invoke(p1: Boolean?) {
            // The emitted value is ignored; it only triggers a recompute of the slow-mode flag.
            m_this.callUpdateSlowModeFlag(m_liveData, m_this)
        }
    }

    /** Reads the "send with enter" setting, blocking until its first value is available. */
    internal class SendWithEnterCheck(private val settingsDataStore: SettingsDataStore) : () -> Boolean {
        /**
         * runBlocking stalls the calling thread until the setting emits; first() throws
         * NoSuchElementException if the flow completes without a value.
         */
        override fun invoke(): Boolean = runBlocking { settingsDataStore.getSendWithEnter().first() }
    }

    /** Passes on group identifiers only; any other identifier resets the stateful menu action instead. */
    class ContactableIdentifierFlow internal constructor(private val source: Flow<ContactableIdentifier>, private val viewModel: ChatViewModel) : Flow<ContactableIdentifier> {
        override suspend fun collect(collector: FlowCollector<ContactableIdentifier>) {
            source.collect(object : FlowCollector<ContactableIdentifier> {
                override suspend fun emit(identifier: ContactableIdentifier) {
                    // Non-group identifiers are dropped here, never reaching the collector; each
                    // one resets the stateful action again.
                    if (!identifier.isGroup) {
                        viewModel.linkRepository.updateAlertForGroupMessagesAction(ViewStateHolder.StatefulMenuActionViewState(false, true))
                    } else {
                        collector.emit(identifier)
                    }
                }
            })
        }
    }

    /** Passes on non-group identifiers only; a group identifier resets the simple menu action instead. */
    class NonNullIdentifierFlow internal constructor(private val source: Flow<ContactableIdentifier>, private val viewModel: ChatViewModel) : Flow<ContactableIdentifier> {
        /**
         * Mirror of ContactableIdentifierFlow with the test inverted.
         */
        override suspend fun collect(collector: FlowCollector<ContactableIdentifier>) {
            source.collect(object : FlowCollector<ContactableIdentifier> {
                override suspend fun emit(identifier: ContactableIdentifier) {
                    // Group identifiers are dropped here; each one resets the simple action, so
                    // downstream sees only non-group identifiers.
                    if (identifier.isGroup) {
                        viewModel.linkRepository.updateAddContactAction(ViewStateHolder.SimpleMenuActionViewState(false))
                    } else {
                        collector.emit(identifier)
                    }
                }
            })
        }
    }

    /** Reads the link preview setting, blocking until its first value is available. */
    internal class CanPreviewCheck(private val settingsDataStore: SettingsDataStore) : () -> Boolean {
        /**
         * Same blocking read as SendWithEnterCheck, with the same empty-flow exception.
         */
        override fun invoke(): Boolean = runBlocking { settingsDataStore.getLinkPreviewEnabled().first() }
    }

    private companion object {
        val HASHTAG = Regex("#\\w+")
    }
}
