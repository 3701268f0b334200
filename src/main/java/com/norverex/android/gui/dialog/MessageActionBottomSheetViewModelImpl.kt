/*
 * Loads one message by contact, timestamp and flight id, then works out which rows of a bottom
 * sheet are visible as LiveData flags, from the message's deleted state, its MIME type and, in
 * groups, a TargetPermissions value built from five combined flows. Each row click lands in an
 * overridden method such as dismiss, reconnect, send, clearDraft or removeAttachment, which posts
 * a one-shot event carrying what the view needs. isEmpty is recomputed whenever any of six flags
 * changes. startFlight must run first: until it sets the message, the methods that read it return
 * early. Most of the message-list interface is met with empty flows and empty bodies.
 */
package com.norverex.android.gui.dialog

import android.net.Uri
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import app.playback.PlaybackListener
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.TargetPermissions
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.observeProfile as observeProfileFlow
import com.norverex.android.chat.presentation.MessageActions2
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.chat.presentation.ChatMessageActions
import com.norverex.android.chat.presentation.ChatPresenterFactory
import com.norverex.android.chat.presentation.ChatTextSize
import com.norverex.android.chat.presentation.MessageDependencies
import com.norverex.android.chat.presentation.ChatItem
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.chat.edithistory.EditHistoryDialogFragment
import com.norverex.android.gui.util.GlobalToast
import com.norverex.android.gui.util.ImageMessageUtil.ImageMessage
import com.norverex.android.gui.util.ImageSaver
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.core.model.message.MessagePreviewService
import com.norverex.core.util.toEpochMicros
import com.norverex.core.util.toInstant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.time.Instant

/**
 * ViewModel for the message action bottom sheet.
 */
internal class MessageActionBottomSheetViewModelImpl(
    settingsDataStore: SettingsDataStore,
    private val messageRepo: MessageStore,
    private val subscriberRepo: PresenceProfileStorage,
    private val groupRepo: GroupRepo,
    private val groupMemberListRepo: GroupMemberListRepo,
    private val loggedInUser: ProfileStateSource,
    val audioMessageManager: PlaybackListener,
    messagePreviewService: MessagePreviewService,
    private val globalToast: GlobalToast,
    private val saveImageWorkflow: ImageSaver,
    messageScopeFactory: ChatPresenterFactory,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), ComposeDialogViewModel {

    /**
     * Set on the first startFlight call. Any later call returns at once, even one with different
     * params, so the collectors are never launched twice.
     */
    private var started: Boolean = false

    /**
     * The message shown in this bottom sheet; null until [start] has loaded it.
     */
    private var message: Message2? = null
    /**
     * Holds either the one-to-one Profile or the Group. It is written by the profile collectors in
     * startFlight and stays null until their first non-null emission.
     */
    private var contact: Profile? = null
    /**
     * Holds the latest TargetPermissions from the group combine. Each emission replaces the whole
     * value.
     */
    private var profileSource: TargetPermissions? = null

    /**
     * Holds the ChatItem form of the message. It is rebuilt on each refreshActions and stays null
     * until the first refresh.
     */
    override val eventFlow = MutableStateFlow<ChatItem?>(null)

    private val chatTextSize: ChatTextSize by lazy {
        // runBlocking means the first read blocks its thread until the data store emits. init
        // reads it on ioDispatcher, so a later getTextSize usually finds the value ready. lazy is
        // synchronized by default, so the block runs only once.
        runBlocking { settingsDataStore.getChatTextSize().first() }
    }

    override fun getTextSize() = chatTextSize

    /**
     * True only when none of the six flags is true. A flag that is unset or null counts as false.
     */
    override val isEmpty: MediatorLiveData<Boolean> = MediatorLiveData()

    override val draft: MutableLiveData<Boolean> = MutableLiveData()
    override val preview: MutableLiveData<Boolean> = MutableLiveData()
    override val attachments: MutableLiveData<Boolean?> = MutableLiveData()
    override val typing: MutableLiveData<Boolean?> = MutableLiveData()
    override val counter: MutableLiveData<Boolean?> = MutableLiveData()
    /**
     * Each SingleEvent field carries a one-shot request to the view. Main-thread callers set it
     * with value; background coroutines use postValue.
     */
    override val subtitle: MutableLiveData<SingleEvent<Pair<ContactableIdentifier, Long>>> = MutableLiveData()
    override val unread: MutableLiveData<SingleEvent<String>> = MutableLiveData()
    override val progress: MutableLiveData<SingleEvent<ImageSaver.SaveImageParams>> = MutableLiveData()
    override val title: MutableLiveData<UnitEvent> = MutableLiveData()
    override val recipients: MutableLiveData<SingleEvent<EditHistoryDialogFragment.ShowEditHistoryParams>> = MutableLiveData()
    override val hint: MutableLiveData<Boolean> = MutableLiveData()
    override val status: MutableLiveData<SingleEvent<String>> = MutableLiveData()
    override val sendEnabled: MutableLiveData<UnitEvent> = MutableLiveData()
    override val placeholder: MutableLiveData<SingleEvent<Message2>> = MutableLiveData()

    /**
     * The mapper is bound to viewModelScope, so its image observation ends when the ViewModel is
     * cleared.
     */
    private val chatMessageHistoryMapper = messageScopeFactory.create(viewModelScope)

    init {
        // Loads the text size setting off the main thread.
        viewModelScope.launch(ioDispatcher) {
            chatTextSize
        }
        // Every source runs the same recompute from the current values of all six flags. The order
        // in which they first arrive therefore does not matter.
        isEmpty.addSource(draft) { updateEmptyState() }
        isEmpty.addSource(preview) { updateEmptyState() }
        isEmpty.addSource(attachments) { updateEmptyState() }
        isEmpty.addSource(typing) { updateEmptyState() }
        isEmpty.addSource(counter) { updateEmptyState() }
        isEmpty.addSource(hint) { updateEmptyState() }

        // Each image emission re-runs refreshActions, which also rebuilds the ChatItem. Emissions
        // that arrive before the message is loaded are dropped by its early return.
        chatMessageHistoryMapper.observeImages()
            .onEach { refreshActions() }
            .launchIn(viewModelScope)
    }

    /**
     * Stays empty for good, because the sheet lists no messages.
     */
    override val pagedMessages: Flow<PagingData<ChatMessageActions.LazyMessageModel>> = MutableStateFlow(PagingData.empty())

    override val scrollPosition: StateFlow<ChatMessageActions.ScrollPosition> = MutableStateFlow(ChatMessageActions.ScrollPosition(0, 0))

    override fun observeLoading(): Flow<Boolean> = emptyFlow()

    val dependencies: MessageDependencies =
        MessageDependencies(audioMessageManager, messagePreviewService)

    override fun observeMessageActions(): StateFlow<MessageActions2> = MutableStateFlow(MessageActions2())

    private fun speakText(text: String) {
        audioMessageManager.stop(text)
    }

    /**
     * Shows the group-only action when the chat is a group, the message is not deleted and the user is active.
     */
    private fun updateStatus(isGroup: Boolean, isDeleted: Boolean) {
        // isActive is read at refresh time and not observed. A change in the user's state shows
        // only on the next refresh.
        hint.postValue(isGroup && !isDeleted && loggedInUser.isActive())
    }

    private fun refreshActions() {
        // Returns until startFlight has loaded the message.
        val message = message ?: return

        // Each flag shows the row whose click it binds (BottomSheetDialogBinding2): typing Copy (dismiss), draft Save
        // image (reconnect), attachments Edit history (send), preview Delete (clearDraft), counter Report
        // (removeAttachment). A message without metadata counts as not deleted.
        typing.postValue(message.metadata?.isDeleted != true && message.mimeType == MimeType.PLAIN_TEXT)
        // Example: a deleted plain-text message posts false here and for typing. A non-deleted
        // image link posts true here and false for typing.
        draft.postValue(message.metadata?.isDeleted != true && message.mimeType == MimeType.NORVEREX_IMAGE_LINK)
        // profileSource is never set in one-to-one chats, so these three rows stay hidden there.
        attachments.postValue(profileSource?.isFinishedWithContent(message))
        // A null profileSource gives false here. attachments and counter may post null instead,
        // which updateEmptyState treats as false.
        preview.postValue(profileSource?.canDeleteMessage(message) == true)
        counter.postValue(profileSource?.isFromOtherSubscriber(message))

        // MutableStateFlow accepts writes from any thread, and refreshActions runs on both IO and
        // collector threads.
        eventFlow.value = with(chatMessageHistoryMapper) { message.toChatItem() }

        // Treats a contact that is not yet loaded as not a group, so hint stays false.
        updateStatus(contact?.isGroup == true, message.metadata?.isDeleted == true)
    }

    private fun updateEmptyState() {
        // Example: if only hint is true, isEmpty is false; if every flag is null or false, it is
        // true.
        isEmpty.value = draft.value != true &&
                preview.value != true &&
                attachments.value != true &&
                typing.value != true &&
                counter.value != true &&
                hint.value != true
    }

    override fun setVisibleRange(
        timestampStartExclusive: Instant,
        timestampEndInclusive: Instant
    ) {
    }

    override fun onClickSubscriberAvatar(messageId: Long) {
        // Ignored until the contact is loaded. The event pairs the contact's identifier with the
        // clicked message id.
        val target = contact ?: return
        subtitle.value = SingleEvent(Pair(target.toContactableIdentifier(), messageId))
    }

    fun onUserClickedPerformSave(imageMessage: ImageMessage) {
        viewModelScope.launch(ioDispatcher) {
            // Prepared on ioDispatcher. A null result shows the image-save error toast instead of
            // posting progress.
            val saveImageParams = saveImageWorkflow.prepareSaveParams(imageMessage)
            if (saveImageParams != null) {
                progress.postValue(SingleEvent(saveImageParams))
            } else {
                globalToast.showToast(StringResources.errorSavingImage)
            }
        }
    }

    fun scrollTo(index: Int, offset: Int): Nothing {
        // Always throws, and the Nothing return type tells callers it never returns normally.
        throw UnsupportedOperationException()
    }

    override fun attachFile(uri: Uri) {
        viewModelScope.launch(ioDispatcher) {
            // Whatever text writeToUri returns is shown as a toast.
            val toastText = saveImageWorkflow.writeToUri(uri)
            globalToast.showToast(toastText)
        }
    }

    override fun removeAttachment() {
        val message = message ?: return
        // Posts only for another's message. With no permissions loaded, as in one-to-one chats, nothing is
        // posted.
        if (profileSource?.isFromOtherSubscriber(message) == true) {
            placeholder.postValue(SingleEvent(message))
        }
    }

    override fun onMessageSelected(messageId: Long) {
    }

    override fun onTimestampShown(timestamp: Instant) {
    }

    override fun onLongClickMessage(
        messageTimestamp: Instant,
        text: String,
        actions: StateFlow<Message2?>?
    ) {
    }

    override fun send() {
        val message = message ?: return
        // True if either restore or delete is allowed. With no permissions loaded, as in
        // one-to-one chats, this is false.
        val canDelete = profileSource?.canRestoreMessage(message) == true ||
                profileSource?.canDeleteMessage(message) == true
        // Emits nothing if the contact is still missing, even once the message is loaded.
        val target = contact ?: return
        recipients.value = SingleEvent(
            EditHistoryDialogFragment.ShowEditHistoryParams(
                ContactableIdentifier(target),
                message.timestamp.toEpochMicros(),
                canDelete
            )
        )
    }

    /**
     * Releases the playback listener together with the ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        audioMessageManager.onCleared()
    }

    override fun onMessageRead(timestamp: Instant) {
    }

    override fun clearDraft() {
        // Fires without checking the message, so the Delete row works even before loading
        // finishes.
        sendEnabled.value = UnitEvent()
    }

    override fun onMessageDeleted(messageTimestamp: Long) {
    }

    override fun dismiss() {
        val message = message ?: return
        // Decodes the raw message bytes with String(ByteArray), which uses the platform default
        // charset.
        unread.value = SingleEvent(String(message.data))
    }

    /**
     * Loads the message, then keeps the contact and, for groups, the message permissions up to date,
     * calling [refreshActions] on every change.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun startFlight(params: ComposeDialogViewModel.FlightStartParams) {
        if (started) return
        // Set before the launch, so a failed or null load is never retried.
        started = true

        viewModelScope.launch(ioDispatcher) {
            val key = ContactableIdentifier(
                params.contactableId,
                params.isGroup
            )
            // A null result leaves message null and ends the coroutine, so no observation starts
            // and every row stays hidden.
            message = messageRepo.getMessage(key, params.timestamp.toInstant(), params.flightId)
            val message = message ?: return@launch

            if (!params.isGroup) {
                // collect suspends this coroutine for as long as the scope lives. Only non-null
                // resources trigger a refresh.
                subscriberRepo.observeProfileFlow(params.contactableId, false).collect { resource ->
                    contact = resource.resource
                    if (contact != null) {
                        refreshActions()
                    }
                }
            } else {
                // Drops any resource that is not a Group. Because this flow is collected only
                // inside the combine below, contact updates only while that combine runs.
                val groupProfileFlow = groupRepo.observeProfileFlow(params.contactableId, false)
                    .mapNotNull { it.resource as? Group }
                    .onEach { group ->
                        contact = group
                        if (contact != null) {
                            refreshActions()
                        }
                    }
                // The logged in subscriber, skipped while it is still the placeholder with id -1.
                val loggedInSubscriberFlow = loggedInUser.observeUpdates()
                    .mapNotNull { subscriber -> subscriber.takeIf { it.id != -1L } }
                // flatMapLatest cancels the old member-entry flow and switches to a new one
                // whenever the logged-in subscriber changes.
                val loggedInMemberFlow = loggedInSubscriberFlow.flatMapLatest { subscriber ->
                    groupMemberListRepo.getMemberEntryFlow(params.contactableId, subscriber.id, false)
                }
                val originatorId = message.originator.id
                // Keeps only Subscriber resources for the message's originator.
                val originatorFlow = subscriberRepo.observeProfileFlow(originatorId, false).mapNotNull { it.resource as? Subscriber }
                val originatorMemberFlow =
                    groupMemberListRepo.getMemberEntryFlow(params.contactableId, originatorId, false)

                // combine emits only after all five flows have each emitted once. Member entries
                // with no capabilities are skipped, so the permission rows stay hidden until both
                // capability sets exist.
                combine(
                    groupProfileFlow.distinctUntilChanged(),
                    loggedInSubscriberFlow,
                    loggedInMemberFlow.mapNotNull { it?.capabilities },
                    originatorFlow.distinctUntilChanged(),
                    originatorMemberFlow.mapNotNull { it?.capabilities }
                ) { group, loggedInSubscriber, loggedInCapabilities, originator, originatorCapabilities ->
                    TargetPermissions(
                        group,
                        loggedInSubscriber,
                        loggedInCapabilities,
                        originator,
                        originatorCapabilities
                    )
                }
                    .onEach { permissions ->
                        profileSource = permissions
                        // Recomputes every row after each permission change, not only the
                        // permission rows.
                        refreshActions()
                    }
                    .launchIn(viewModelScope)
            }
        }
    }

    override fun stop() {
        val message = message ?: return
        // A null uuid skips the call. Otherwise the uuid goes to speakText, which passes it to
        // audioMessageManager.stop.
        message.uuid?.let { speakText(it) }

        val target = contact ?: return
        // Marks the conversation read up to this message's timestamp. It is skipped if the contact
        // is missing, but the stop call above has already run.
        messageRepo.markReadUpTo(ContactableIdentifier(target), message.timestamp)
    }

    override fun reconnect() {
        val message = message ?: return
        // Bound to the Save image row. It wraps the loaded message so the IO save path can prepare
        // its params.
        onUserClickedPerformSave(ImageMessage(message))
    }

    /**
     * The cast works only because scrollPosition was created as a MutableStateFlow behind its
     * read-only type.
     */
    override fun setScrollPosition(
        firstVisibleItemIndex: Int,
        firstVisibleItemScrollOffset: Int
    ) {
        (scrollPosition as MutableStateFlow<ChatMessageActions.ScrollPosition>).value =
            ChatMessageActions.ScrollPosition(firstVisibleItemIndex, firstVisibleItemScrollOffset)
    }

    // The rest of the message list's actions: the sheet shows one message and takes none of them.
    override fun onMessageEdited(timestamp: Instant) {}
    override fun observeEditHistory(): Flow<Message2?> = emptyFlow()
    override fun observeMessages(): Flow<List<ChatItem>> = emptyFlow()
    override val lastRead: Flow<ConversationRepository.LastRead> = emptyFlow()
    override val lastTouchedDeletedMessage: StateFlow<Instant?> = MutableStateFlow(null)
    override fun setLastTouchedDeletedMessage(timestamp: Instant?) {}
    override fun unsetLastTouchedDeletedMessage(timestamp: Instant?) {}
    override fun onLongClickMessage(timestamp: Instant?, disableActions: Boolean?) {}
    override fun onFetchGap(from: Instant, to: Instant) {}
    override fun onClickImageMessage(timestamp: Instant) {}
    override fun onClickMessageTip(timestamp: Instant) {}
    /**
     * Reads the current value on every access, so it can return the placeholder id -1 that
     * startFlight skips.
     */
    override val currentUser: Long get() = loggedInUser.observeUpdates().value.id
    /**
     * Tips are always off for this sheet.
     */
    override val tipsEnabled = false
}
