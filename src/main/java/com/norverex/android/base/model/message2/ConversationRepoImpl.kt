package com.norverex.android.base.model.message2

import com.google.gson.GsonBuilder
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message.network.ConversationSdo
import com.norverex.android.base.model.message.network.MessageSdo
import com.norverex.android.base.model.message.network.MessageUpdateSdo
import com.norverex.android.base.model.message.network.toChatMessageEvent
import com.norverex.android.base.model.message.storage.ClearedConversationEntity
import com.norverex.android.base.model.message.storage.ConversationLastReadEntity
import com.norverex.android.base.model.message.storage.MessageDatabase
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.spamfilter.clearCache
import com.norverex.android.base.spamfilter.updateConversationsSpam
import com.norverex.android.base.spamfilter.updateMessageSpam
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.core.util.toInstant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import login.LoginListener
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The chat list, kept in MessageDatabase's `Conversation` table: updated from the server's
 * conversation list ([process]) and from the `message send` and `message update` pushes that
 * ServerEventController dispatches; read as [conversationItems]. Built by MessageHandlerFactory.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ConversationRepoImpl(
    private val profileManager: ProfileStateSource,
    login: LoginController,
    connection: ServerEventController,
    private val spamFilter: SpamFilterController,
    database: MessageDatabase,
    subscriptions: GroupListRepo,
    util: CoroutineScopeProvider,
    coroutineScope: CoroutineDispatcher,
) : ConversationRepository {
    internal val conversationDao = database.getConversationDao()
    internal val participantDao = database.getClearedConversationDao()
    internal val messageDao = database.getMessageDao()

    private val scope = util.scope
    /** One write at a time, in the order the events came. */
    private val writes = coroutineScope.limitedParallelism(1)
    private val listeners = CopyOnWriteArraySet<ConversationRepository.ConversationListener>()
    private val myId get() = profileManager.observeUpdates().value.id

    /** Pushed messages as MessageSdoMappers reads them: the binary `data` as UTF-8 text. */
    private val gson = GsonBuilder().registerTypeAdapter(MessageEmbeds::class.java, MessageEmbeds.GsonSerializer()).create()

    private val commandListener = ServerEventController.CommandListener { command, body -> write { onCommand(command, body) } }

    /** The chat list and the senders' spam flags belong to the account signed in: they go with the sign-out. */
    private val loginListener = object : LoginListener {
        override fun onLogout() {
            spamFilter.clearCache()
            clearAll()
        }
    }

    init {
        connection.addListenerForCommand(ServerCommand.MESSAGE_SEND, commandListener)
        connection.addListenerForCommand(ServerCommand.MESSAGE_UPDATE, commandListener)
        login.addListener(loginListener)
    }

    /** Each chat with its unsent draft, if any; cleared chats are left out. */
    override val conversationItems: StateFlow<List<ConversationRepository.ConversationListItem>> = combine(
        profileManager.observeUpdates().transformLatest { ConversationsFlatMap(this@ConversationRepoImpl)(this, it) },
        profileManager.observeUpdates().transformLatest { ClearedConversationsFlatMap(this@ConversationRepoImpl)(this, it) },
        profileManager.observeUpdates().transformLatest { DraftMessagesFlatMap(this@ConversationRepoImpl)(this, it) },
    ) { conversations, cleared, drafts ->
        ConversationListItemsLambda()(conversations, cleared, drafts).sortedByDescending { it.order }
    }.flowOn(coroutineScope).stateIn(scope, SharingStarted.Eagerly, ConversationRepository.emptyItems)

    override val unreadCount: StateFlow<Int> = conversationItems
        .map { items -> items.sumOf { it.conversation.readState.unreadCount } }
        .stateIn(scope, SharingStarted.Eagerly, 0)

    private fun write(block: suspend () -> Unit) {
        scope.launch(writes) { block() }
    }

    private suspend fun onCommand(command: ServerCommand, body: JSONObject) {
        val data = (body.opt("data") as? ByteArray)?.toString(Charsets.UTF_8) ?: ""
        if (command == ServerCommand.MESSAGE_SEND) {
            val message = gson.fromJson(body.toString(), MessageSdo::class.java).copy(data = data)
            // The sender's spam flag is known before the list shows his chat.
            spamFilter.updateMessageSpam(message.toChatMessageEvent())
            // A message counts once: the same push again is no newer than the stored preview.
            val conversation = message.toConversation(myId)
            if (conversationDao.updateConversation(conversation.toStorageEntity(), true, null)) {
                // A new message brings a cleared chat back into the list.
                participantDao.replaceForUser(myId, listOf(conversation.identifier))
                changed(conversation.identifier)
            }
        } else {
            // An edit or deletion shows in the list when it is of the chat's last message.
            val update = gson.fromJson(body.toString(), MessageUpdateSdo::class.java).copy(data = data)
            val conversationUpdate = ConversationUpdate(
                myId, update.timestamp.toInstant(), ContactableIdentifier(update.recipient.id, update.isGroup),
                ContactableIdentifier(update.originatorId, false), update.mimeType?.fromMimetype(), update.data,
                update.metadata, update.edited
            )
            if (conversationDao.updatePreview(conversationUpdate)) changed(conversationUpdate.target)
        }
    }

    private suspend fun changed(chatId: ContactableIdentifier) {
        val conversation = conversationDao.getConversation(chatId.id, chatId.isGroup)?.toConversation(myId)
        listeners.forEach {
            if (conversation != null) it.onConversationChanged(conversation) else it.onChatChanged(chatId)
        }
    }

    override fun process(conversationList: List<ConversationSdo>, timestamp: Long?) = write {
        conversationList.forEach {
            val conversation = it.toConversation(myId)
            spamFilter.updateConversationsSpam(myId, listOf(conversation))
            if (conversationDao.updateConversation(conversation.toStorageEntity(), false, null)) changed(conversation.identifier)
        }
    }

    /** The list follows the store, which Room re-reads on each write; the server's list comes through [process]. */
    override fun refresh() {}

    override fun addListener(listener: ConversationRepository.ConversationListener) {
        listeners.add(listener)
    }

    override fun adjustConversationCount(identifier: ContactableIdentifier, count: Int, isRead: Boolean) = write {
        val stored = conversationDao.getConversation(identifier.id, identifier.isGroup) ?: return@write
        val unread = if (isRead) 0 else maxOf(0, stored.unreadCount + count)
        if (conversationDao.updateUnreadCount(identifier, unread, identifier.isGroup, null)) changed(identifier)
    }

    override fun updateOrder(conversationItems: List<ConversationRepository.ConversationListItem>) = write {
        conversationDao.insertConversations(conversationItems.map { it.conversation.toStorageEntity() })
    }

    override fun replaceAll(update: List<ConversationRepository.ConversationListItem>) = write {
        conversationDao.clearConversations()
        conversationDao.insertConversations(update.map { it.conversation.toStorageEntity() })
    }

    override fun markRead(chatId: ContactableIdentifier) = write {
        val stored = conversationDao.getConversation(chatId.id, chatId.isGroup) ?: return@write
        val read = ConversationLastReadEntity(chatId.id, chatId.isGroup, stored.conversationPreviewEntity.timestamp)
        conversationDao.updateReadState(listOf(read), { false }, null)
        changed(chatId)
    }

    override fun markUnread(chatId: ContactableIdentifier) = write {
        val stored = conversationDao.getConversation(chatId.id, chatId.isGroup) ?: return@write
        if (stored.unreadCount == 0 && conversationDao.updateUnreadCount(chatId, 1, chatId.isGroup, null)) changed(chatId)
    }

    override fun clearAll() = write {
        conversationDao.clearAll()
    }

    override fun delete(chatId: ContactableIdentifier) = write {
        participantDao.insert(ClearedConversationEntity(myId, chatId))
        conversationDao.getConversation(chatId.id, chatId.isGroup)?.let { conversationDao.deleteConversations(listOf(it)) }
        listeners.forEach { it.onChatChanged(chatId) }
    }

    /** Deleted chats are gone from the store too: the server's list (`message conversation list`, as at sign-in) brings them back. */
    override fun restoreHiddenChats() = write {
        participantDao.deleteForUser(myId)
        com.norverex.core.controller.SingletonProvider.get(com.norverex.core.controller.message.MessageControllerBase::class.java).startSubscription(-1, true)
    }

    override fun observeConversation(chatId: ContactableIdentifier): StateFlow<ConversationRepository.ConversationListItem?> {
        fun find(items: List<ConversationRepository.ConversationListItem>) = items.firstOrNull { it.conversation.identifier == chatId }
        return conversationItems.map(::find).stateIn(scope, SharingStarted.Eagerly, find(conversationItems.value))
    }
}
