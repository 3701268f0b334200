/*
 * Keeps each chat's messages in the local Message table in step with the server. Pushed sends and
 * updates, fetched history pages and this device's outbound messages all go through write, which
 * queues them on a one-at-a-time view of the dispatcher. Network calls go through
 * webSocketConnector with an ack object. Each callback sits in pendingRequests until answered, and
 * the suspending calls resume a continuation from it. Readers get one StateFlow per chat that
 * rereads the table whenever the database reports a change to Message, plus a per-chat flow of
 * pushed edits. The newest known message timestamp is kept in SharedPreferences.
 */
package com.norverex.android.base.model.message2

import android.content.Context
import callback.ResponseCallback
import com.google.gson.GsonBuilder
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ack.MessageEditHistoryAck
import com.norverex.android.base.connection.ack.MessageEditHistoryListener
import com.norverex.android.base.connection.ack.MessageListAck
import com.norverex.android.base.connection.ack.MessageUpdateAck
import com.norverex.android.base.connection.ack.MessageSendAck
import com.norverex.android.base.connection.request.MessageGroupHistoryListRequest
import com.norverex.android.base.connection.request.MessageUpdateListRequest
import com.norverex.android.base.connection.request.MessageUpdateRequest
import com.norverex.android.base.connection.request.RequestMessagePrivateHistoryList2
import com.norverex.android.base.connection.request.RequestMessageSend2
import com.norverex.android.base.connection.request.RequestPagedHistory
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.ConversationSlowModeRepo
import com.norverex.android.base.model.message.MessageEditHistoryItem
import com.norverex.android.base.model.message.MessageEmbeds
import com.norverex.android.base.model.message.MessageMetadata
import com.norverex.android.base.model.message.MessageSendResponse
import com.norverex.android.base.model.message.MessageUpdateResponse
import com.norverex.android.base.model.message.network.ConversationSdo
import com.norverex.android.base.model.message.network.MessageSdo
import com.norverex.android.base.model.message.network.MessageUpdateSdo
import com.norverex.android.base.model.message.network.parseMessageSdo
import com.norverex.android.base.model.message.network.toChatMessageEvent
import com.norverex.android.base.model.message.network.toStorageEntity
import com.norverex.android.base.model.message.storage.MessageDatabase
import com.norverex.android.base.model.message2.interactor.MessageHashRecorder
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.fetchProfile
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.spamfilter.updateMessageSpam
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.connection.SocketClient
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.controller.chat.ChatController
import com.norverex.core.util.toEpochMicros
import com.norverex.core.util.toInstant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The message store: each chat's messages in MessageDatabase's `Message` table, filled from the
 * server's history lists and the `message send` pushes, and the messages sent from this device.
 * Built by MessageServiceFactory.
 */
@Singleton
internal class MessageRepoImpl @Inject constructor(
    context: Context,
    connection: ServerEventController,
    login: LoginController,
    private val webSocketConnector: SocketClient,
    private val profileManager: ProfileStateSource,
    private val database: MessageDatabase,
    private val messageRepository: ConversationRepository,
    private val spamFilterController: SpamFilterController,
    private val groupRepo: GroupRepo,
    subscriptions: GroupListRepo,
    private val interactor: MessageHashRecorder,
    private val conversationSlowModeRepo: ConversationSlowModeRepo,
    util: CoroutineScopeProvider,
    private val coroutineScope: CoroutineDispatcher,
) : MessageStore, ChatController {
    /** Held until answered: the acks keep their callbacks weakly. */
    internal val pendingRequests: MutableCollection<ResponseCallback<*, *>> = ConcurrentHashMap.newKeySet()
    private val scope = util.scope
    /** One write at a time, in the order the events came. */
    private val writes = coroutineScope.limitedParallelism(1)
    /**
     * Read from the profile source on every use, so conversation ids and message ownership follow
     * whichever profile is current at call time.
     */
    private val myId get() = profileManager.observeUpdates().value.id
    /**
     * One flow per chat, created on the first observeMessages call and kept for the life of this
     * singleton. refresh walks these keys.
     */
    private val chats = ConcurrentHashMap<ContactableIdentifier, StateFlow<List<Message2>>>()
    /**
     * Holds only lastKnownMessageTimestamp.
     */
    private val preferences = context.getSharedPreferences("MessageStore", Context.MODE_PRIVATE)
    /**
     * Used by onMessageUpdate to read update pushes, with the custom serializer for the embeds
     * field.
     */
    private val gson = GsonBuilder().registerTypeAdapter(MessageEmbeds::class.java, MessageEmbeds.GsonSerializer()).create()
    /**
     * The latest pushed update per chat, or null until one arrives. Both onMessageUpdate and
     * observeMessageUpdates create entries, so either can come first.
     */
    private val updates = ConcurrentHashMap<ContactableIdentifier, MutableStateFlow<ConversationUpdate?>>()
    /**
     * Registered for both commands, so any command other than MESSAGE_SEND is treated as an
     * update. A MESSAGE_SEND body that parseMessageSdo cannot read is dropped without a write.
     */
    private val pushListener = ServerEventController.CommandListener { command, body ->
        if (command == ServerCommand.MESSAGE_SEND) body.parseMessageSdo()?.let { write { storeIncomingMessages(listOf(it)) } }
        else write { onMessageUpdate(body) }
    }

    /**
     * Besides registering the push listener, this publishes the instance as the ChatController in
     * SingletonProvider, where other code can look it up.
     */
    init {
        connection.addListenerForCommand(ServerCommand.MESSAGE_SEND, pushListener)
        connection.addListenerForCommand(ServerCommand.MESSAGE_UPDATE, pushListener)
        SingletonProvider.put(ChatController::class.java, this)
    }

    /**
     * Fire-and-forget: the caller gets no handle and does not wait for the block to run.
     */
    private fun write(block: suspend () -> Unit) {
        scope.launch(writes) { block() }
    }

    /**
     * A conversation id is built from the signed-in user's id, the chat id and the group flag, so
     * the same chat maps to different rows under different users.
     */
    private fun conversationIdOf(chat: ContactableIdentifier) = ChatKeys.createConversationId(myId, chat.id, chat.isGroup)

    /**
     * The full Long range returns every stored message of the chat. observeMessages and
     * loadRecentMessages both rely on this list's order.
     */
    private fun storedMessages(chat: ContactableIdentifier) =
        database.getMessageDao().getMessagesBetween(conversationIdOf(chat), Long.MIN_VALUE, Long.MAX_VALUE)

    /** The server's messages are stored as they came (FINISHED), their senders' hashes and spam flags recorded. */
    internal fun storeIncomingMessages(messages: List<MessageSdo>) {
        // For each message, the senders' hashes are recorded and the spam flag is updated before
        // the row is upserted. A message already stored under the same key is replaced rather than
        // duplicated.
        messages.forEach {
            interactor.recordMessage(it)
            spamFilterController.updateMessageSpam(it.toChatMessageEvent())
            database.getMessageDao().upsertMessage(it.toStorageEntity())
        }
        // Only the largest timestamp is offered, and the stored value moves only forward. Example:
        // a page with 100, 300 and 200, with 250 stored, writes 300. An empty list writes nothing.
        messages.maxOfOrNull { it.timestamp }?.let { updateLastKnownMessageTimestamp(it) }
    }

    /** A page of a chat's history strictly between [from] and [to] (microseconds), newest first. */
    internal suspend fun fetchMessageHistory(
        remoteId: ContactableIdentifier, from: Long? = null, to: Long? = null, limit: Int = 15
    ): MessageStore.MessageStoreResult = suspendCoroutine { continuation ->
        val request = if (remoteId.isGroup) MessageGroupHistoryListRequest(remoteId.id, limit, from, to)
        else RequestMessagePrivateHistoryList2(remoteId.id, limit, from, to)
        // The callback removes itself before resuming. A failed answer becomes an Error carrying
        // code and subCode. A successful answer with null data becomes an empty Success.
        val callback = object : ResponseCallback<List<MessageSdo>, RequestPagedHistory> {
            override fun onResponse(response: com.norverex.android.base.connection.ServerResponse<List<MessageSdo>>, request: RequestPagedHistory) {
                pendingRequests.remove(this)
                continuation.resume(
                    if (response.isSuccess) MessageStore.MessageStoreResult.Success(response.data.orEmpty())
                    else MessageStore.MessageStoreResult.Error(response.code, response.subCode)
                )
            }
        }
        // Held before sending, so the callback is strongly referenced before any answer can come
        // back.
        pendingRequests.add(callback)
        webSocketConnector.send(request, MessageListAck(request, callback))
    }

    /**
     * An Error result is dropped here: nothing is stored and nothing reaches the caller.
     */
    private suspend fun fetchAndStore(chat: ContactableIdentifier, from: Long? = null, to: Long? = null, limit: Int = 15) {
        (fetchMessageHistory(chat, from, to, limit) as? MessageStore.MessageStoreResult.Success)?.let { storeIncomingMessages(it.messages) }
    }

    /** A refused send is stored FAILED; an answered one FINISHED at the server's timestamp. */
    private fun updateWithResponseFor(out: Message2.Outbound, msg: MessageSendResponse?) {
        // The local timestamp is passed on, because onMessageSent uses it to find the row stored
        // when sending began.
        if (msg == null) updateOutboundMessage(out, MessageStatus.FAILED)
        else onMessageSent(out.recipient, out.timestamp, msg)
    }

    /**
     * Only group chats are refreshed. Slow mode is applied first, then the latest page is fetched,
     * so the sent message comes back as the server stored it.
     */
    private fun refreshGroupHistoryFor(identifier: ContactableIdentifier) {
        if (identifier.isGroup) write {
            setSlowModeExpiry(identifier)
            fetchAndStore(identifier)
        }
    }

    /**
     * Runs inside write. The row is stored as SENDING before the request goes out, so observers
     * see the message while it is in flight.
     */
    private suspend fun sendMessage(out: Message2.Outbound, identifier: ContactableIdentifier) {
        val outbound = out.copy(status = MessageStatus.SENDING)
        database.getMessageDao().upsertMessage(outbound.toEntity())
        // This check runs after the SENDING row is written. When hasMessages reports no message
        // the server took in this chat, the chat is whitelisted in the spam filter.
        if (!hasMessages(identifier)) {
            spamFilterController.addToWhitelist(identifier, null)
        }
        // Suspends until the server acknowledges the send request
        val response: MessageSendResponse? = suspendCoroutine { continuation ->
            val callback = MessageSendCallback(this, continuation)
            val request = RequestMessageSend2(outbound)
            pendingRequests.add(callback)
            webSocketConnector.send(request, MessageSendAck(request, callback))
        }
        updateWithResponseFor(outbound, response)
        // A refused send stops after being marked FAILED, with no history refresh.
        if (response != null) {
            refreshGroupHistoryFor(identifier)
        }
    }

    private suspend fun setSlowModeExpiry(identifier: ContactableIdentifier) {
        val groupId = identifier.id
        // A null result, or a profile that is not a Group, leaves slow mode untouched, as does a
        // group without slow mode enabled.
        val group = groupRepo.fetchProfile(groupId) as? Group
        if (group?.messageConfig?.isSlowModeEnabled == true) {
            conversationSlowModeRepo.startSlowMode(groupId)
        }
    }

    /** Reads the stored messages oldest first, again on each change of the table; the first read fetches the latest page. */
    override fun observeMessages(contactableIdentifier: ContactableIdentifier): StateFlow<List<Message2>> =
        chats.computeIfAbsent(contactableIdentifier) { chat ->
            write { fetchAndStore(chat) }
            // computeIfAbsent ensures one flow and one initial fetch per chat. Eager sharing
            // starts collecting at once, so the flow holds an empty list until the first read
            // finishes. Each read runs on the injected dispatcher and converts rows with the
            // current user id.
            database.invalidationTracker.createFlow("Message")
                .map { withContext(coroutineScope) { storedMessages(chat).map { it.toMessage(myId) } } }
                .stateIn(scope, SharingStarted.Eagerly, emptyList())
        }

    /**
     * Returns the flow that onMessageUpdate feeds. A new flow holds null until a push for that
     * chat arrives.
     */
    override fun observeMessageUpdates(contactableIdentifier: ContactableIdentifier): StateFlow<ConversationUpdate?> =
        updates.computeIfAbsent(contactableIdentifier) { MutableStateFlow(null) }

    /** An edit or deletion pushed by the server: the stored message takes it and the chat's observers hear it. */
    private fun onMessageUpdate(body: JSONObject) {
        // The data field is decoded as UTF-8 only when it holds raw bytes. Otherwise it becomes an
        // empty string, which replaces whatever gson read for data.
        val data = (body.opt("data") as? ByteArray)?.toString(Charsets.UTF_8) ?: ""
        val sdo = gson.fromJson(body.toString(), MessageUpdateSdo::class.java).copy(data = data)
        interactor.recordMessageUpdate(sdo)
        val update = ConversationUpdate(
            myId, sdo.timestamp.toInstant(), ContactableIdentifier(sdo.recipient.id, sdo.isGroup),
            ContactableIdentifier(sdo.originatorId, false), sdo.mimeType?.fromMimetype(), sdo.data, sdo.metadata, sdo.edited
        )
        val dao = database.getMessageDao()
        // The stored message is found by conversation and server timestamp. If it is not stored
        // locally, the table is left alone but the update is still published.
        dao.findMessageAt(conversationIdOf(update.target), sdo.timestamp)?.let {
            dao.upsertMessage(it.copy(data = sdo.data, metadata = sdo.metadata, embeds = sdo.embeds, lastEdit = sdo.edited))
        }
        (updates.computeIfAbsent(update.target) { MutableStateFlow(null) }).value = update
    }

    /**
     * With a server timestamp, the row found at the message's local timestamp is deleted first,
     * then the message is written again with serverTimestamp set. Without one, the existing
     * serverTimestamp is kept and only the status changes.
     */
    override fun updateOutboundMessage(message: Message2.Outbound, status: MessageStatus, timestamp: Instant?) = write {
        val dao = database.getMessageDao()
        if (timestamp != null) dao.findMessageAt(message.fingerprint.conversationId, message.timestamp.toEpochMicros())?.let { dao.deleteMessages(it) }
        dao.upsertMessage(message.copy(serverTimestamp = timestamp ?: message.serverTimestamp, status = status).toEntity())
    }

    override fun onMessageSent(conversationId: ContactableIdentifier, timestamp: Instant, response: MessageSendResponse) {
        val stored = database.getMessageDao().findMessageAt(conversationIdOf(conversationId), timestamp.toEpochMicros())
        // Returns quietly if no row is stored at that local timestamp, or if the row is not an
        // outbound message.
        val sent = stored?.toMessage(myId) as? Message2.Outbound ?: return
        // The status change and the preview update are queued as two separate writes, and run in
        // that order.
        updateOutboundMessage(sent.copy(uuid = response.uuid), MessageStatus.FINISHED, response.timestamp.toInstant())
        // Her own message is the chat's last: its row's preview and time move to it, as others' messages move them.
        write { database.getConversationDao().updatePreview(ConversationUpdate(myId, response.timestamp.toInstant(), sent.recipient,
            sent.originator, sent.mimeType, sent.data.toString(Charsets.UTF_8), sent.metadata, null)) }
    }

    /**
     * Queues the whole send, including the wait for the server's ack, on write.
     */
    override fun insertOutboundMessage(conversationId: ContactableIdentifier, message: Message2.Outbound) = write {
        sendMessage(message, conversationId)
    }

    override suspend fun storeOutbound(message: Message2.Outbound) {
        // Suspends until the upsert has run on writes, so it does not interleave with another
        // write's non-suspending steps.
        withContext(writes) { database.getMessageDao().upsertMessage(message.toEntity()) }
    }

    override fun fetchGapMessages(id: ContactableIdentifier, from: Instant, until: Instant, inclusive: Boolean, limit: Int) = write {
        // The server range is exclusive at both ends, so inclusive widens it by one microsecond on
        // each side. Example: from 1000 and until 2000 become 999 and 2001, which lets the
        // messages at 1000 and 2000 through.
        val edge = if (inclusive) 1 else 0
        fetchAndStore(id, from.toEpochMicros() - edge, until.toEpochMicros() + edge, limit)
    }

    /**
     * clearMessagesBefore and markReadUpTo both act on the single message at the given timestamp
     * through updateMessage. They differ only in the metadata sent.
     */
    override fun clearMessagesBefore(conversationId: ContactableIdentifier, timestamp: Instant) =
        updateMessage(conversationId, timestamp, MessageMetadata.UNSET_DELETED)

    override fun markReadUpTo(conversationId: ContactableIdentifier, timestamp: Instant) =
        updateMessage(conversationId, timestamp, MessageMetadata.SET_DELETED)

    /** Sends the message's new metadata; the stored message, and its chat's row if it is the last, take the server's answer (others hear it as a push). */
    private fun updateMessage(chat: ContactableIdentifier, timestamp: Instant, metadata: MessageMetadata) {
        val request = MessageUpdateRequest(chat, timestamp.toEpochMicros(), metadata)
        val callback = object : ResponseCallback<MessageUpdateResponse, MessageUpdateRequest> {
            override fun onResponse(response: com.norverex.android.base.connection.ServerResponse<MessageUpdateResponse>, request: MessageUpdateRequest) {
                pendingRequests.remove(this)
                // An answer without data changes nothing locally. The callback has already been
                // released.
                val answer = response.data ?: return
                write {
                    val dao = database.getMessageDao()
                    // If the message is not stored locally, neither it nor the chat's preview is
                    // touched.
                    dao.findMessageAt(conversationIdOf(chat), timestamp.toEpochMicros())?.let {
                        dao.upsertMessage(it.copy(metadata = answer.metadata, lastEdit = answer.edited))
                        database.getConversationDao().updatePreview(ConversationUpdate(myId, timestamp, chat,
                            ContactableIdentifier(it.originator, false), it.mimeType, it.data, answer.metadata, answer.edited))
                    }
                }
            }
        }
        // Held before sending, as with the other requests.
        pendingRequests.add(callback)
        webSocketConnector.send(request, MessageUpdateAck(request, callback))
    }

    override fun markRead(conversationId: ContactableIdentifier) = messageRepository.markRead(conversationId)

    /** A text sent as the chat screen sends it: from the signed-in user, plain text. */
    override fun sendMessage(text: String, chatId: ContactableIdentifier) =
        insertOutboundMessage(chatId, DraftMessage(chatId, MimeType.PLAIN_TEXT, text.toByteArray()).toOutboundMessage(myId))

    /** The newest message timestamp known, which the subscription resumes from; -1 when none. */
    override fun updateLastKnownMessageTimestamp(timestamp: Long, force: Boolean) {
        // The value only moves forward unless force is set. Example: with 500 stored, 400 is
        // ignored, but 400 with force replaces it. Because -1 is the default, the first
        // non-negative timestamp is always stored. apply() saves in the background.
        if (force || timestamp > getLastKnownMessageTimestamp()) preferences.edit().putLong("lastKnownMessageTimestamp", timestamp).apply()
    }

    override fun getLastKnownMessageTimestamp(): Long = preferences.getLong("lastKnownMessageTimestamp", -1)

    /** The server's conversation list: the hashes it carries are recorded and its newest message is known. */
    override fun process(conversationList: List<ConversationSdo>, timestamp: Long?) {
        // Hashes are recorded for every conversation before the newest timestamp is offered. An
        // empty list changes nothing.
        conversationList.forEach { interactor.recordConversation(it) }
        conversationList.maxOfOrNull { it.timestamp }?.let { updateLastKnownMessageTimestamp(it) }
    }

    /** Fetches the latest page of each chat being observed. */
    override fun refresh() {
        // Chats never passed to observeMessages are not fetched.
        chats.keys.forEach { write { fetchAndStore(it) } }
    }

    /** An emptied bar (the text sent or cleared) leaves no draft. */
    override fun saveDraft(recipient: ContactableIdentifier, data: String) {
        // A non-empty draft is stored as plain text in UTF-8, under the current user.
        if (data.isEmpty()) database.getMessageDao().deleteDraft(myId, recipient.id, recipient.isGroup)
        else insertDraft(DraftMessage(recipient, MimeType.PLAIN_TEXT, data.toByteArray(Charsets.UTF_8)))
    }

    /**
     * The draft is stamped with the current user id, which getDraft, deleteDraft and
     * clearAllDrafts look it up by.
     */
    override fun insertDraft(message: DraftMessage) = database.getMessageDao().insertDraft(message.toStoredMessage(myId))

    override fun getDraft(contactableIdentifier: ContactableIdentifier): DraftMessage? =
        database.getMessageDao().findDraft(myId, contactableIdentifier.id, contactableIdentifier.isGroup)?.toDraftMessage()

    /**
     * Runs SQL directly on the writable database on the calling thread, not through write. It
     * removes every draft of the current user.
     */
    override fun clearAllDrafts() =
        database.openHelper.writableDatabase.execSQL("DELETE FROM DraftMessage WHERE userId = ?", arrayOf<Any>(myId))

    /**
     * The row is found by the message's own conversation id and local timestamp. If none is found,
     * nothing happens.
     */
    override fun deleteOutboundMessage(message: Message2.Outbound) = write {
        val dao = database.getMessageDao()
        dao.findMessageAt(message.fingerprint.conversationId, message.timestamp.toEpochMicros())?.let { dao.deleteMessages(it) }
    }

    override fun clearChat(recipient: ContactableIdentifier) = write {
        // Deletes every stored message of the chat for the current user. Drafts are kept.
        database.getMessageDao().deleteConversationMessages(conversationIdOf(recipient))
    }

    /** Whether this account has sent a message there that the server took. */
    override fun hasMessages(contactableIdentifier: ContactableIdentifier): Boolean =
        database.getMessageDao().hasSentMessageBefore(conversationIdOf(contactableIdentifier), myId)

    override fun getMessage(contactableIdentifier: ContactableIdentifier, timestamp: Instant, flightId: String?): Message2? {
        val dao = database.getMessageDao()
        val conversationId = conversationIdOf(contactableIdentifier)
        // A flightId is tried first. The timestamp lookup is used when no flightId is given or it
        // matches nothing.
        return (flightId?.let { dao.findByFlightId(conversationId, it) } ?: dao.findMessageAt(conversationId, timestamp.toEpochMicros()))?.toMessage(myId)
    }

    override fun countMessagesSince(contactableIdentifier: ContactableIdentifier, timestamp: Long): Int =
        database.getMessageDao().getMessagesBetween(conversationIdOf(contactableIdentifier), timestamp + 1, Long.MAX_VALUE).size

    /**
     * Returns null when the message found is not outbound.
     */
    override fun findMessageAt(chatId: ContactableIdentifier, timestamp: Instant): Message2.Outbound? =
        getMessage(chatId, timestamp) as? Message2.Outbound

    override suspend fun loadMessageAt(contactableIdentifier: ContactableIdentifier, timestamp: Instant): Message2? =
        withContext(coroutineScope) { getMessage(contactableIdentifier, timestamp) }

    override suspend fun loadEditHistory(contactableIdentifier: ContactableIdentifier, timestamp: Instant): List<MessageEditHistoryItem> =
        suspendCoroutine { continuation ->
            val request = MessageUpdateListRequest(contactableIdentifier, timestamp.toEpochMicros())
            // A failed answer yields an empty list, which looks the same as a message with no
            // edits.
            val callback = object : MessageEditHistoryListener {
                override fun onResponse(response: com.norverex.android.base.connection.ServerResponse<List<MessageEditHistoryItem>>, request: MessageUpdateListRequest) {
                    pendingRequests.remove(this)
                    continuation.resume(if (response.isSuccess) response.data.orEmpty() else emptyList())
                }
            }
            pendingRequests.add(callback)
            webSocketConnector.send(request, MessageEditHistoryAck(request, callback))
        }

    override suspend fun loadRecentMessages(chatId: ContactableIdentifier, limit: Int): List<Message2> =
        withContext(coroutineScope) { storedMessages(chatId).takeLast(limit).map { it.toMessage(myId) } }
}
