/*
 * Loads one message and its stored versions and shows them as a single static page of list rows.
 * start saves the params and, on the IO dispatcher, reads the message, posts the action to offer
 * (RESTORE when the message is marked deleted, else DELETE) and the actionsPermitted flag, then
 * loads the edit history and rebuilds messageFlow. The mapper's image updates rebuild the rows
 * again from the same message and items, so those two fields are shared between the IO load and
 * viewModelScope. performAction and onMessageSelected need start to have run first. Most chat-list
 * callbacks do nothing, return empty flows or throw UnsupportedOperationException.
 */
package com.norverex.android.gui.chat.edithistory

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import app.playback.PlaybackListener
import com.norverex.android.base.model.message.MessageEditHistoryItem
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.chat.presentation.ChatItem
import com.norverex.android.chat.presentation.ChatMessageActions
import com.norverex.android.chat.presentation.ChatTextSize
import com.norverex.android.chat.presentation.MessageActions2
import com.norverex.android.base.model.message2.ConversationRepository.LastRead
import com.norverex.android.chat.presentation.ChatPresenterFactory
import com.norverex.android.chat.presentation.MessageHistoryViewState
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.common.Logger
import com.norverex.core.model.message.MessagePreviewService
import com.norverex.core.util.toInstant
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class EditHistoryViewModelImpl(
    settingsDataStore: SettingsDataStore,
    private val messageRepo: MessageStore,
    val audioMessageManager: PlaybackListener,
    messagePreviewService: MessagePreviewService,
    messageScopeFactory: ChatPresenterFactory,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), EditHistoryViewModel {
    companion object {
        private val TAG = EditHistoryViewModelImpl::class.java.simpleName
    }

    private var startParams: EditHistoryViewModel.StartParams? = null
    private var messageDeleted: Boolean = false
    private var message: Message2? = null

    /**
     * Turns a message plus one history item into a row; it is built with viewModelScope, and its
     * image updates are collected in init.
     */
    private val messageHistoryMapper = messageScopeFactory.create(viewModelScope)

    /**
     * Lazy is synchronized by default, so the blocking read of the first stored size runs once and
     * any later caller gets the cached value or waits for that read to finish.
     */
    val chatTextSize by lazy {
        runBlocking {
            settingsDataStore.getChatTextSize().first()
        }
    }
    private var firstLoad = true

    /**
     * True while start is loading; it is set back to false whether or not the message is found.
     */
    override val entries = MutableLiveData<Boolean>()

    /**
     * Stays empty until start finds the message, so image updates before then build no rows.
     */
    private var messageHistoryItems = listOf<MessageEditHistoryItem>()
    override fun getTextSize(): ChatTextSize = chatTextSize

    override fun observeEditHistory(): Flow<Message2?> = emptyFlow()

    override fun observeLoading(): Nothing {
        throw UnsupportedOperationException("Use .messageHistoryItems")
    }

    override val scrollPosition = MutableStateFlow(ChatMessageActions.ScrollPosition(0, 0))

    override val messageFlow: MutableStateFlow<PagingData<MessageHistoryViewState>> = MutableStateFlow(
        PagingData.empty()
    )
    override val event = MutableLiveData<SingleEvent<EditHistoryViewModel.ShowUserInfo>>()
    override val events = MutableLiveData<UnitEvent>()
    /**
     * Starts as DELETE; start changes it to RESTORE only when the loaded message's metadata says
     * it is deleted.
     */
    override val state = MutableLiveData(EditHistoryAction.DELETE)
    /**
     * Carries params.actionsPermitted once the message is loaded.
     */
    override val title = MutableLiveData(false)
    override val actions = MutableLiveData<SingleEvent<EditHistoryAction>>()

    private fun emitUnitEvent() {
        events.value = UnitEvent()
    }

    private fun updateMessageHistory() {
        // The local copy keeps one message for the whole loop even if start replaces the field on
        // the IO thread meanwhile.
        val message = message
        if (message != null) {
            val list = mutableListOf<MessageHistoryViewState>()
            messageHistoryItems.forEach {
                // Items the mapper can't turn into a row give null and are dropped, so 3 items
                // with one null give 2 rows.
                val viewState = with(messageHistoryMapper) { message.toEditHistoryViewState(it) }
                if (viewState != null) {
                    list.add(viewState)
                }
            }

            // PagingData.from wraps the whole list as one loaded page, so each call replaces every
            // row at once.
            messageFlow.value = PagingData.from(list)
        }
    }

    fun isMessageDeleted(): Boolean {
        return messageDeleted
    }

    override fun setScrollPosition(firstVisibleItemIndex: Int, firstVisibleItemScrollOffset: Int) {
        scrollPosition.value = ChatMessageActions.ScrollPosition(firstVisibleItemIndex, firstVisibleItemScrollOffset)
    }

    override fun observeMessages(): Flow<List<ChatItem>> {
        return messagesFlow
    }

    override fun onTimestampShown(timestamp: Instant) {
    }

    override fun setVisibleRange(timestampStartExclusive: Instant, timestampEndInclusive: Instant) {
        throw UnsupportedOperationException("Edit history does not fetch gap.")
    }

    override fun onLongClickMessage(
        messageTimestamp: Instant,
        text: String,
        context: StateFlow<Message2?>?
    ) {
    }

    override fun onLongClickMessage(timestamp: Instant?, disableActions: Boolean?) {
    }

    // The list's other calls: the bubbles' taps show nothing here but the sender's info; no read position, paging or gaps.
    override val lastRead: Flow<LastRead> = emptyFlow()
    override val pagedMessages: Flow<PagingData<ChatMessageActions.LazyMessageModel>> = emptyFlow()
    override val lastTouchedDeletedMessage = MutableStateFlow<Instant?>(null)
    override fun setLastTouchedDeletedMessage(timestamp: Instant?) {
        lastTouchedDeletedMessage.value = timestamp
    }
    override fun unsetLastTouchedDeletedMessage(timestamp: Instant?) {
        // Clears only if the stored value is still this timestamp: after setting A and then B,
        // unsetting A leaves B in place.
        lastTouchedDeletedMessage.compareAndSet(timestamp, null)
    }
    /**
     * Gap fetching goes through setVisibleRange, so this throws UnsupportedOperationException.
     */
    override fun onFetchGap(from: Instant, to: Instant) = setVisibleRange(from, to)
    /**
     * The subscriber id becomes the third value of ShowUserInfo, beside the conversation's id and
     * group flag.
     */
    override fun onClickSubscriberAvatar(subscriberId: Long) = onMessageSelected(subscriberId)
    override fun onClickImageMessage(timestamp: Instant) {}
    override fun onClickMessageTip(timestamp: Instant) {}
    /** No account has id 0: each version shows as a received bubble, its header naming the editor. */
    override val currentUser = 0L
    override val tipsEnabled = false

    override fun onMessageEdited(messageTimestamp: Instant) {
    }

    override fun onMessageRead(timestamp: Instant) {
    }

    override fun onMessageDeleted(deletedMessageId: Long) {
    }

    override fun onMessageSelected(messageId: Long) {
        // Without start having stored params, nothing is posted.
        startParams?.let {
            // postValue lets this be called off the main thread; observers get the event on the
            // main thread.
            event.postValue(
                SingleEvent(
                    EditHistoryViewModel.ShowUserInfo(
                        it.contactableIdentifier.id,
                        it.contactableIdentifier.isGroup,
                        messageId
                    )
                )
            )
        }
    }


    /**
     * Any call throws; this view model keeps its scroll state only through setScrollPosition.
     */
    fun scrollToPosition(index: Int, offset: Int): Nothing {
        throw UnsupportedOperationException()
    }

    override fun onCleared() {
        super.onCleared()
        Logger.debug(TAG, "onCleared")
        // Passes the clear on to the shared playback listener, which init paused.
        audioMessageManager.onCleared()
    }

    override fun start(params: EditHistoryViewModel.StartParams) {
        // A call with params equal to the stored ones does nothing, so the load runs once for each
        // distinct set of params.
        if (startParams != params) {
            startParams = params

            viewModelScope.launch(ioDispatcher) {
                // postValue keeps only the latest pending value, so on a fast load observers may
                // see false without ever seeing true.
                entries.postValue(true)
                message = messageRepo.loadMessageAt(
                    params.contactableIdentifier,
                    params.serverTimestamp.toInstant()
                )
                // If no message is found, entries goes back to false and state, title and the list
                // keep their previous values.
                message?.let {
                    messageDeleted = it.metadata?.isDeleted ?: false

                    state.postValue(
                        if (isMessageDeleted())
                            EditHistoryAction.RESTORE
                        else
                            EditHistoryAction.DELETE
                    )

                    title.postValue(params.actionsPermitted)

                    // The history is read only after the message is found, with the same
                    // identifier and timestamp.
                    messageHistoryItems = messageRepo.loadEditHistory(
                        params.contactableIdentifier,
                        params.serverTimestamp.toInstant()
                    )
                    entries.postValue(false)
                    // Runs on the IO dispatcher; messageFlow is a StateFlow, so setting its value
                    // here is allowed off the main thread.
                    updateMessageHistory()
                } ?: entries.postValue(false)
            }
        }
    }

    /**
     * Without stored params no repository call is made, yet the unit event below is still emitted.
     */
    override fun performAction(actionType: EditHistoryAction) {
        startParams?.let {
            when (actionType) {
                // RESTORE calls clearMessagesBefore and DELETE calls markReadUpTo, both for the
                // stored conversation and timestamp.
                EditHistoryAction.RESTORE -> messageRepo.clearMessagesBefore(
                    it.contactableIdentifier,
                    it.serverTimestamp.toInstant()
                )
                EditHistoryAction.DELETE -> messageRepo.markReadUpTo(
                    it.contactableIdentifier,
                    it.serverTimestamp.toInstant()
                )
                else -> Unit
            }
        }
        emitUnitEvent()
    }

    override fun close() {
        Logger.debug(TAG, "onClickAction")
        // Sends the action currently in state, for example RESTORE after a deleted message has
        // loaded; nothing is sent while state is null.
        state.value?.let {
            actions.value = SingleEvent(it)
        }
    }

    private val messageActionsFlow = MutableStateFlow(MessageActions2())
    override fun observeMessageActions(): MutableStateFlow<MessageActions2> {
        return messageActionsFlow
    }

    private val messagesFlow: Flow<List<ChatItem>> = emptyFlow()

    /**
     * Runs after every property above is set, so the mapper and flows already exist here.
     */
    init {
        Logger.debug(TAG, "init")
        // Loads the chat text size off the main thread
        viewModelScope.launch(ioDispatcher) {
            chatTextSize
        }

        audioMessageManager.pause()

        // Each image update rebuilds the rows; until start has found a message,
        // updateMessageHistory does nothing.
        messageHistoryMapper.observeImages()
            .onEach {
                updateMessageHistory()
            }
            .launchIn(viewModelScope)
    }
}
