/*
 * Turns the conversation list into the chat screen's sections. The stored filter drops chats that
 * do not match it. The rest are split by favourite status into ChatSection groups. Rows are cached
 * per chat and refreshed on each emission, with their view state rebuilt from DefaultChatsScope.
 * One-off actions (opening a chat, its sheet, clearing) go out as SingleEvent LiveData or store
 * writes.
 */
package com.norverex.android.gui.chats

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.UnreadCountersRepo
import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.base.model.message2.ConversationRepository.ConversationListItem
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.chats.presentation.ChatSection
import com.norverex.android.chats.presentation.ChatsViewModel.BottomSheetParams
import com.norverex.android.chats.presentation.ChatsViewModel.ConversationItem
import com.norverex.android.chats.presentation.DefaultChatsScope
import com.norverex.android.datastore.AccountDataStore
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.gui.util.ToastViewModel
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.notification.v2.NotificationRepository
import filters.ChatFilter
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The chat list: the conversations of the message store's list (ConversationRepository, newest
 * first), filtered by the chosen [ChatFilter], split into the favourites and the other chats, each
 * row's view state built by [DefaultChatsScope].
 */
class ChatsViewModelImpl(
    application: Application,
    contactableCacheFactory: GroupRoleCacheFactory,
    audioProfileRepo: GroupAudioRepository,
    private val favoritesManager: FavoriteManager,
    contactListRepo: ContactListRepo,
    blockedListRepo: BlockedListRepo,
    private val loggedInUser: ProfileStateSource,
    private val conversationRepo: ConversationRepository,
    private val messageRepo: MessageStore,
    private val spamFilterController: SpamFilterController,
    private val unreadCountersRepo: UnreadCountersRepo,
    toastViewModel: ToastViewModel,
    private val chatsDataStore: AccountDataStore,
    private val androidNotificationManager: NotificationRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
) : ViewModel(), ChatsView, ToastViewModel by toastViewModel {
    /**
     * The shared row-building context; its state flow is combined into chats and each row so that
     * a change there rebuilds them.
     */
    private val scope = DefaultChatsScope(
        application, viewModelScope, contactableCacheFactory, audioProfileRepo, favoritesManager,
        spamFilterController, blockedListRepo, loggedInUser, ioDispatcher
    )
    /**
     * Keyed by chat identifier; a row, once made, stays here for the view model's life, even after
     * its chat leaves the list.
     */
    private val rows = ConcurrentHashMap<ContactableIdentifier, ConversationItem>()
    /**
     * Chats asked to open, posted by openChat and handed out by observeSections.
     */
    private val openEvents = MutableLiveData<SingleEvent<ContactableIdentifier>>()
    /**
     * Sheet requests posted by pinChat and handed out by observeEmpty.
     */
    private val sheetEvents = MutableLiveData<SingleEvent<BottomSheetParams>>()

    /** False while a selection is made: the list stays as it is until it ends. */
    override val events = MutableStateFlow(true)

    /**
     * Collected eagerly from the account store, with GROUP_AND_PM until the store answers.
     * setFilter writes the store, and the change returns through here.
     */
    override val filter: StateFlow<ChatFilter> =
        chatsDataStore.observeChatFilter().stateIn(viewModelScope, SharingStarted.Eagerly, ChatFilter.GROUP_AND_PM)

    /** The sections shown open. */
    override val item: StateFlow<Set<ChatSection>> =
        combine(ChatSection.values().map { section -> chatsDataStore.observeSection(section.sectionId).map { if (it) section else null } }) {
            // Each section's stored flag maps to the section when true and to null when false, so
            // only open sections stay; until the stores answer, every section counts as open.
            it.filterNotNull().toSet()
        }.stateIn(viewModelScope, SharingStarted.Eagerly, ChatSection.values().toSet())

    /**
     * Re-runs on a new list or a new filter, keeping chats whose identifier the filter matches.
     */
    private val filtered: Flow<List<ConversationListItem>> =
        combine(conversationRepo.conversationItems, filter) { list, filter -> list.filter { filter.matches(it.conversation.identifier) } }

    /**
     * While events is false, takeIf gives null, and filterNotNull drops it, so the screen keeps
     * its last sections. scope.state only triggers a rebuild; its value is ignored.
     */
    override val chats: Flow<Map<ChatSection, List<ConversationItem>>> =
        combine(filtered, scope.state, events) { list, _, live -> list.takeIf { live } }
            .filterNotNull()
            .map { list ->
                val items = list.map(::rowOf)
                // Each section gets the rows whose favourite status equals its own, and empty
                // sections are removed, so a list with no favourites yields only the other
                // section.
                ChatSection.values().associateWith { section ->
                    items.filter { favoritesManager.isFavorite(it.chatId) == section.favorite }
                }.filterValues { it.isNotEmpty() }
            }.flowOn(defaultDispatcher)

    /**
     * Built from filtered, not from chats, so it follows the list even while events holds the
     * sections still.
     */
    override val empty: LiveData<Boolean> = filtered.map { it.isEmpty() }.asLiveData()

    /** Whether each filter holds an unread chat. */
    private val unread = ChatFilter.values().associateWith { filter ->
        conversationRepo.conversationItems.map { list ->
            list.any { filter.matches(it.conversation.identifier) && it.conversation.readState.unreadCount > 0 }
        }.asLiveData()
    }

    /**
     * REQUESTS and PM split private chats by the spam check, and groups are never spam-checked. A
     * spam-flagged private chat shows only under REQUESTS; a group shows under GROUP_AND_PM and
     * GROUP.
     */
    private fun ChatFilter.matches(chat: ContactableIdentifier) = when (this) {
        ChatFilter.GROUP_AND_PM -> chat.isGroup || !spamFilterController.isSpam(chat.id)
        ChatFilter.GROUP -> chat.isGroup
        ChatFilter.PM -> !chat.isGroup && !spamFilterController.isSpam(chat.id)
        ChatFilter.REQUESTS -> !chat.isGroup && spamFilterController.isSpam(chat.id)
    }

    /** One row per chat, kept while the view model lives, its state rebuilt on each change. */
    private fun rowOf(listItem: ConversationListItem): ConversationItem {
        // The row cache is keyed by this identifier, so each chat has one row.
        val chatId = listItem.conversation.identifier
        return rows.getOrPut(chatId) {
            // The row's key is the id plus g for a group or p for a private chat: id 42 gives 42g
            // or 42p, so a group and a private chat with the same id do not collide.
            ConversationItem("${chatId.id}${if (chatId.isGroup) "g" else "p"}", chatId) { conversation ->
                combine(conversation.filterNotNull(), scope.state) { it, _ ->
                    with(scope) { it.buildChatItem(Instant.now()) }
                }.flowOn(defaultDispatcher)
            }
        }.apply { updateConversation(listItem.conversation, listItem.draftMessage != null) }
    }

    /**
     * The same flow as empty.
     */
    override fun isEmpty(): LiveData<Boolean> = empty

    /**
     * Returns the sheet events that pinChat posts.
     */
    override fun observeEmpty(): LiveData<SingleEvent<BottomSheetParams>> = sheetEvents

    /**
     * The unread map is built over every ChatFilter value, so getValue finds each filter.
     */
    override fun observeFiltered(filter: ChatFilter): LiveData<Boolean> = unread.getValue(filter)

    /**
     * Returns the open events that openChat posts.
     */
    override fun observeSections(): LiveData<SingleEvent<ContactableIdentifier>> = openEvents

    override fun openChat(chatId: ContactableIdentifier) {
        // A new SingleEvent per call, so opening the same chat twice is delivered twice.
        openEvents.value = SingleEvent(chatId)
    }

    /** Opens the chat's sheet, where it is pinned to the favourites (or unpinned), muted or deleted. */
    override fun pinChat(chatId: ContactableIdentifier) {
        // The sheet gets the chat and the signed-in user's id, read from the profile source's
        // current value at the moment of the call.
        sheetEvents.value = SingleEvent(BottomSheetParams(chatId, loggedInUser.observeUpdates().value.id))
    }

    override fun refresh() {
        // The conversation list and the unread counters are refreshed separately; the badges
        // follow unreadCountersRepo.
        conversationRepo.refresh()
        unreadCountersRepo.refresh()
    }

    /** Clears every chat the current filter shows: its messages, its row and its notification. */
    override fun reset() {
        // The chat list and filter are read now, on the calling thread, so a filter or list change
        // after the call does not alter which chats are cleared.
        val chats = conversationRepo.conversationItems.value.map { it.conversation.identifier }.filter { filter.value.matches(it) }
        // The clearing runs on the IO dispatcher within viewModelScope, so it stops if the view
        // model is cleared midway.
        viewModelScope.launch(ioDispatcher) {
            // One chat at a time: messages, then the conversation row, then its notification; a
            // failure partway leaves later chats untouched.
            chats.forEach { chatId ->
                messageRepo.clearChat(chatId)
                // Removes the chat from the conversation list, which then re-emits through
                // filtered and chats.
                conversationRepo.delete(chatId)
                // Cancels the chat's message notification once its messages and row are gone.
                androidNotificationManager.cancelMessageNotification(chatId)
            }
        }
    }

    /**
     * Toggles the section's stored open flag.
     */
    override fun selectSection(section: ChatSection) {
        // An open section is stored as hidden and a hidden one as open; item picks the change up
        // from the store.
        chatsDataStore.setSectionVisible(section.sectionId, section !in item.value)
    }

    /**
     * Changes the chat filter by storing it.
     */
    override fun setFilter(filter: ChatFilter) {
        // Only writes the store; filter, and so filtered and chats, change when the store emits.
        chatsDataStore.setChatFilter(filter)
    }
}
