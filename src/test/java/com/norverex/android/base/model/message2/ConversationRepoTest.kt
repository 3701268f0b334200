/*
 * Exercises the conversation repository and the message store end to end against a ChatServer run
 * in-process, reached through two StandInClient connections: `connection` is the app's own and is
 * signed in as ana, and `benClient` signs in as ben and sends. The fields build the app's
 * dependency graph in order: login, server events, presence, contacts, groups, spam filter, then
 * `repo`, `messageStore` and the message controller. All of them share one connection and one Room
 * MessageDatabase. Each test signs ana in when it needs her session, lets ben act, then polls with
 * waitFor until `repo`, the store or the database shows the result. JUnit builds a fresh instance
 * per test, so every test gets its own server, database and clients.
 */
package com.norverex.android.base.model.message2

import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callback.ResponseCallback
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.connection.ack.MessageListAck
import com.norverex.android.base.connection.ack.MessageUpdateAck
import com.norverex.android.base.connection.request.MessageUpdateRequest
import com.norverex.android.base.connection.request.RequestMessagePrivateHistoryList2
import com.norverex.android.base.connection.request.RequestPagedHistory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.interactor.ConversationInteractorFactory
import com.norverex.android.base.model.message2.interactor.ConversationListInteractorFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.message.ConversationSlowModeRepo
import com.norverex.android.base.model.message.MessageMetadata
import com.norverex.android.base.model.message.network.ConversationSdo
import com.norverex.android.base.model.message.network.IdHash
import com.norverex.android.base.model.message.network.MessageSdo
import com.norverex.android.base.model.message.storage.MessageDatabase
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.PresenceManager as PresenceCache
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.spamfilter.SpamFilterControllerFactory
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.controller.message.ConversationListControllerFactory
import com.norverex.core.controller.message.ConversationListControllerProvider
import com.norverex.core.controller.message.GroupSubscriptionCallback
import com.norverex.core.controller.message.MessageControllerFactory
import com.norverex.core.util.toEpochMicros
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The chat list (ConversationRepoImpl, built by MessageHandlerFactory) and the message store
 * (MessageRepoImpl, built by MessageServiceFactory) against the chat-server stand-in: pushes
 * dispatched by ServerEventController, the conversation list that the message controller fetches on
 * sign-in, a chat's history and the messages sent, all kept in MessageDatabase.
 */
@RunWith(RobolectricTestRunner::class)
class ConversationRepoTest {
    /**
     * Robolectric's application context, used to open both databases and both client connections.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started once per test instance; its url() is the address both clients open.
     */
    private val server = ChatServer.start(0)
    /**
     * The account under test; its id is the one the profile, the identifiers and the sdo helper
     * all use.
     */
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val ben = server.state.register("ben@example.org", "pw", "Ben")
    /**
     * The second argument is false for a one-to-one chat; the group test builds its group
     * identifier with true.
     */
    private val anaId = ContactableIdentifier(ana.id, false)
    private val benId = ContactableIdentifier(ben.id, false)
    /**
     * A database file rather than an in-memory one. allowMainThreadQueries lets the tests call
     * DAOs directly from the test thread. It is closed in tearDown.
     */
    private val db = Room.databaseBuilder(app, MessageDatabase::class.java, "Message.db").allowMainThreadQueries().build()
    private val me = MutableStateFlow(Subscriber.create(ana.id, ""))
    /**
     * Both observe methods hand back the same flow, and isActive is always true, so every consumer
     * sees ana as an active profile.
     */
    private val profile = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    /**
     * Two connections under different device labels: this one carries everything the app's
     * components send, and benClient only acts for ben.
     */
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val benClient = StandInClient.open(app, server.url(), "phone2")
    private val cognito = ConnectionProviderFactory.provideConnection(connection).let {
        CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it)
    }
    private val acks = AckRequestFactory(ConversationListDataFactory(), cognito)
    /**
     * The trailing lambda always returns the same fixed push token.
     */
    private val login = LoginControllerFactory.newInstance(connection, acks, app) { "push-token" }
    private val serverEvents = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val presence = PresenceCache(login, connection)
    private val presenceStorage = PresenceProfileStorage(
        null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO), login, serverEvents, listOf(presence)
    )
    private val contacts = ContactListRepo(serverEvents, profile, connection, presenceStorage, presence)
    /**
     * Group profiles go into a separate in-memory ProfileDatabase, while messages use the
     * file-backed db above.
     */
    private val groupRepo = GroupRepo(null, connection, serverEvents, Dispatchers.IO,
        listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))
    private val groups = GroupListRepo(serverEvents, profile, connection, groupRepo)
    private val spamFilter = SpamFilterControllerFactory.newInstance(contacts, connection, profile, serverEvents)
    /**
     * The chat list under test; items() and the unread count are read from it.
     */
    private val repo = MessageHandlerFactory.newInstance(
        profile, login, serverEvents, spamFilter, db, groups, DefaultCoroutineScopeProvider(), Dispatchers.IO
    )
    /** The message store, as MessageServiceFactory builds it. */
    private val messageStore = MessageServiceFactory.newInstance(
        app, serverEvents, login, connection, profile, db, repo, spamFilter, groupRepo, groups,
        ConversationListInteractorFactory.newInstance(ConversationInteractorFactory.newInstance(groupRepo, presenceStorage)),
        ConversationSlowModeRepo(db, login), DefaultCoroutineScopeProvider(), Dispatchers.IO
    )
    /**
     * The list controller provider gets lambdas that return messageStore, repo and profile; only
     * the group test calls this controller directly.
     */
    private val controller = MessageControllerFactory.newInstance(
        connection, acks, profile, login, messageStore, null, null,
        ConversationListControllerProvider.create(ConversationListControllerFactory({ messageStore }, { repo }, { profile })).get(),
        serverEvents, ConnectionStateHolder(app)
    )

    /**
     * Runs after every field initialiser, so all components exist before either socket connects.
     */
    init {
        // The result is discarded; the constructor is called only for what it does with these
        // three components.
        SingletonProvider(serverEvents, login, cognito)
        StandInClient.connect(connection)
        StandInClient.connect(benClient)
        // Only ben is signed in here. Messages he sends before a test calls signIn() therefore
        // reach ana while she is offline.
        assertEquals(200, StandInClient.signIn(benClient, "ben@example.org", "pw").getInt("code"))
    }

    @After
    fun tearDown() {
        // Sockets are closed before the server stops, and the database is closed last, after
        // nothing can still write to it.
        connection.disconnectSocket2()
        benClient.disconnectSocket2()
        server.stop()
        db.close()
    }

    /** Runs the main looper's due tasks (and, with [step], later ones) until [what] gives a value. */
    private fun signIn() {
        // Signs ana in through the app's login controller. The listener pushes the response code
        // onto a queue, and waitFor polls that queue until a code arrives.
        val answers = LinkedBlockingQueue<Int>()
        // Set before loginWith, so the controller is already marked as wanting a session when the
        // request goes out.
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "secret", 1), object : ResponseListener {
            override fun onResponse(response: com.norverex.android.base.connection.ServerResponse<com.norverex.android.base.login.LoginResult>) {
                answers.add(response.code)
            }
        })
        // waitFor is used throughout to repeat its block until the block gives a non-null value,
        // and then returns that value.
        assertEquals(200, waitFor { answers.poll() })
    }

    /** Ben sends through the app's own request, as its chat screen does. */
    private fun benSends(text: String, to: ContactableIdentifier) = StandInClient.sendMessage(benClient, benId, to, text)

    /**
     * Reads the StateFlow's current value without suspending, so callers poll it through waitFor.
     */
    private fun items() = repo.conversationItems.value

    /**
     * Blocks the calling thread on the suspend load; 10 caps how many recent rows come back.
     */
    private fun stored(chat: ContactableIdentifier) = runBlocking { messageStore.loadRecentMessages(chat, 10) }

    /**
     * A pending plain-text message from ana to `to`, stamped now. The tests watch its status move
     * from PENDING to FINISHED or FAILED.
     */
    private fun text(to: ContactableIdentifier, text: String) = Message2.Outbound(
        Instant.now(), to, anaId, MimeType.PLAIN_TEXT, text.toByteArray(), null, null, null, "f-$text", null, MessageStatus.PENDING
    )

    /** Ben's history with Ana, as the server answers it. */
    private fun bensHistory(): List<MessageSdo> {
        // Asks the server, over ben's connection, for his private history with ana, so the check
        // does not go through ana's store.
        val answers = LinkedBlockingQueue<List<MessageSdo>>()
        val request = RequestMessagePrivateHistoryList2(ana.id)
        // A missing data field is turned into an empty list, so a reply always lands on the queue.
        val callback = ResponseCallback<List<MessageSdo>, RequestPagedHistory> { response, _ -> answers.add(response.data.orEmpty()) }
        benClient.send(request, MessageListAck(request, callback))
        // The fence keeps the callback strongly reachable until after the answer has been taken,
        // so it cannot be collected while the request is outstanding.
        return waitFor { answers.poll() }.also { java.lang.ref.Reference.reachabilityFence(callback) }
    }

    @Test
    fun openingAChatLoadsItsHistoryIntoTheStoreOldestFirst() {
        // All three are sent before ana signs in, so her store only gets them from the history
        // fetched after sign-in.
        benSends("one", anaId)
        benSends("two", anaId)
        benSends("three", anaId)
        signIn()
        // Waits for exactly three rows; an earlier, partial value returns null and the wait goes
        // on.
        val messages = waitFor { messageStore.observeMessages(benId).value.takeIf { it.size == 3 } }
        // Same order as sent: oldest first.
        assertEquals(listOf("one", "two", "three"), messages.map { it.data.toString(Charsets.UTF_8) })
        // Rows fetched from history belong to ben's chat and are already FINISHED, not pending.
        assertTrue(messages.all { it.originator == benId && it.status == MessageStatus.FINISHED })
        // The newest message known is where the subscription resumes after a reconnect.
        // (recorded just after the rows are stored, so it is waited for)
        val newest = messages.last().timestamp.toEpochMicros()
        // takeIf gives null until the store's recorded value equals the last message's timestamp
        // in microseconds, so waitFor keeps retrying.
        waitFor { newest.takeIf { it == messageStore.getLastKnownMessageTimestamp() } }
    }

    @Test
    fun aTextSentThroughTheStoreReachesTheOtherUserAndShowsSent() {
        signIn()
        // ben is both the chat and the recipient of the message built by text().
        messageStore.insertOutboundMessage(benId, text(benId, "hello"))
        // The single stored row is waited on until the server has confirmed it and it shows
        // FINISHED.
        val sent = waitFor { stored(benId).singleOrNull()?.takeIf { it.status == MessageStatus.FINISHED } }
        val received = bensHistory().single()
        // The server's copy holds the text as a String; the stored copy holds bytes.
        assertEquals("hello", received.data)
        // Stored at the server's timestamp under the server's id.
        assertEquals(received.id, sent.uuid)
        assertEquals(received.timestamp, sent.timestamp.toEpochMicros())
        // The first message of a chat whitelists its recipient.
        assertTrue(messageStore.hasMessages(benId))
        // The server's whitelist for ana is polled until it is non-empty, then must contain ben.
        assertTrue(waitFor { server.services.whitelistOf(ana.id).takeIf { it.isNotEmpty() } }.contains(ben.id))
    }

    @Test
    fun aSendTheServerRefusesStaysInTheStoreMarkedFailed() {
        signIn()
        // An id with no registered account behind it, so the server refuses the send.
        val nobody = ContactableIdentifier(424242, false)
        messageStore.insertOutboundMessage(nobody, text(nobody, "anyone?"))
        // The refused message is not removed: a single row remains, with status FAILED.
        val failed = waitFor { stored(nobody).singleOrNull()?.takeIf { it.status == MessageStatus.FAILED } }
        assertEquals("anyone?", failed.data.toString(Charsets.UTF_8))
        // hasMessages stays false even though the failed row is stored.
        assertFalse(messageStore.hasMessages(nobody))
    }

    @Test
    fun aMessagePushedFromAnotherAccountReachesTheStoreAndTheChatList() {
        signIn()
        // Copy-on-write, because the listener may add entries from another thread while the test
        // reads the list.
        val heard = CopyOnWriteArrayList<Conversation>()
        repo.addListener(object : ConversationRepository.ConversationListener {
            override suspend fun onConversationChanged(conversation: Conversation) { heard.add(conversation) }
            // Chat-level changes are not checked in this test.
            override suspend fun onChatChanged(chatId: ContactableIdentifier) {}
        })

        benSends("hi", anaId)
        // The chat list is built from the push alone; no history is requested first.
        val chat = waitFor { items().singleOrNull() }.conversation
        assertEquals(benId, chat.identifier)
        assertEquals("hi", chat.preview.text)
        assertEquals(1, chat.readState.unreadCount)
        // The repository's total unread count is its own flow, so it is waited on separately.
        assertEquals(1, waitFor { repo.unreadCount.value.takeIf { it > 0 } })
        // The listener must have been told about the same Conversation the list shows.
        assertEquals(chat, waitFor { heard.lastOrNull() })
        // Kept in the message store, where a restarted app reads it.
        assertEquals("hi", db.getConversationDao().getConversation(ben.id, false)!!.conversationPreviewEntity.message)
        // And in the message store, as the message itself.
        assertEquals("hi", waitFor { stored(benId).singleOrNull() }.data.toString(Charsets.UTF_8))

        // A chat taken off the list comes back with the next message.
        repo.delete(benId)
        // The deletion is applied asynchronously, so the test waits for the list to empty.
        waitFor { items().takeIf { it.isEmpty() } }
        benSends("still there?", anaId)
        // The chat reappears carrying the newer preview, not the one from before the delete.
        waitFor { items().singleOrNull()?.takeIf { it.conversation.preview.text == "still there?" } }
    }

    @Test
    fun theServersConversationListFillsTheChatListOnSignInAndAReconnectCompletesTheSession() {
        // Ben writes while Ana is away; her sign-in starts the message controller's subscription.
        benSends("one", anaId)
        // Both are sent before sign-in, so the chat list must come from the server's conversation
        // list.
        benSends("two", anaId)
        // Sign-in is the only trigger here; nothing else asks for the conversation list.
        signIn()
        val chat = waitFor { items().singleOrNull() }.conversation
        assertEquals("two", chat.preview.text)
        // Both offline messages count as unread, 2 in all, while the preview shows only the
        // latest.
        assertEquals(2, chat.readState.unreadCount)

        // The welcome after a dropped connection names Ana: the session completes (the message
        // controller's completion listener) and the id listeners hear her.
        val ids = LinkedBlockingQueue<Long>()
        // Registered before the server drops its clients, so the id announced after reconnecting
        // is caught.
        serverEvents.addIdListener { ids.add(it) }
        // Drops every client connection from the server's side.
        server.disconnectAll()
        // The socket reconnects after a delay on the main looper's clock.
        assertEquals(ana.id, waitFor(Duration.ofMillis(100)) { ids.poll() })

        // Signing out takes the chat list with it.
        login.logout(null)
        // Logging out clears the in-memory list; the next line checks that the stored rows are
        // gone too.
        waitFor { items().takeIf { it.isEmpty() } }
        assertTrue(db.getConversationDao().getAllConversations().isEmpty())
    }

    @Test
    fun aDeletedGroupMessageShowsAsDeletedWithoutCountingAgain() {
        signIn()
        // 77 with true marks a group; the same number is passed to the subscribe call below.
        val group = ContactableIdentifier(77, true)
        val subscribed = LinkedBlockingQueue<Boolean>()
        val callback = object : GroupSubscriptionCallback() {
            override fun onSubscriptionChanged(success: Boolean) { subscribed.add(success) }
        }
        // Ana has to be subscribed to the group before ben's group message is pushed to her.
        controller.subscribeToGroupMessages2(callback, 77)
        // The callback reports true on a successful subscription.
        assertTrue(waitFor { subscribed.poll() })
        // The request's ack keeps the callback weakly: held until it has answered.
        java.lang.ref.Reference.reachabilityFence(callback)

        // The returned message is kept because its timestamp identifies it in the update request.
        val sent = benSends("hello", group)
        assertEquals("hello", waitFor { items().singleOrNull() }.conversation.preview.text)
        // The update names the message by group and timestamp, and asks for it to be marked
        // deleted.
        val request = MessageUpdateRequest(group, sent.timestamp, MessageMetadata.SET_DELETED)
        // No callback, so nothing waits on the server's answer; the checks below watch the results
        // instead.
        benClient.send(request, MessageUpdateAck(request, null))
        // Waits until the list's single entry shows the deleted flag on its preview.
        val deleted = waitFor { items().single().conversation.takeIf { it.preview.metadata?.isDeleted == true } }
        assertEquals(group, deleted.identifier)
        // Still 1 unread: the deletion does not add another unread message.
        assertEquals(1, deleted.readState.unreadCount)
        // The store keeps the deletion on the message and tells the chat's observers.
        assertEquals(true, waitFor { messageStore.observeMessageUpdates(group).value }.metadata?.isDeleted)
        // The stored row carries the deleted flag as well, not just the published update.
        assertEquals(true, stored(group).single().metadata?.isDeleted)
    }

    @Test
    fun aGroupsSlowModeReadsBackItsExpiryUntilItExpires() {
        // Uses its own slow-mode repository on the shared database, separate from the one given to
        // the store.
        val slowModes = ConversationSlowModeRepo(db, login)
        val started = Instant.now()
        slowModes.startSlowMode(77)
        // first() takes the flow's current expiry; a null there would fail on !!.
        val expiry = runBlocking { slowModes.getSlowModeExpiry(77).first() }!!
        // The expiry must fall strictly between 14 seconds after the start and 16 seconds after
        // this check.
        assertTrue(expiry.isAfter(started.plusSeconds(14)) && expiry.isBefore(Instant.now().plusSeconds(16)))
        slowModes.expireSlowMode(77)
        // Once expired, the flow gives null instead of an instant.
        assertEquals(null, runBlocking { slowModes.getSlowModeExpiry(77).first() })
    }

    @Test
    fun chatListRules() {
        // One base instant, so every offset below is measured from the same point.
        val now = Instant.now()
        fun sdo(from: Long, text: String, at: Instant, missed: Int) = ConversationSdo(
            IdHash(ana.id, null), IdHash(from, null), at.toEpochMicros(), "text/plain", text, false, missed, null, null, emptyList()
        )
        // The conversations are fed straight into the repository, with no sign-in and no server.
        // Chat 9 is 600 s old with 1 unread, chat 8 is 300 s old with 2, and chat 7 is current
        // with 0.
        repo.process(listOf(
            sdo(9, "old", now.minusSeconds(600), 1),
            sdo(8, "older", now.minusSeconds(300), 2),
            sdo(7, "just now", now, 0),
        ), null)
        // Chats active in the last minute come first, then the newest.
        assertEquals(listOf(7L, 8L, 9L), waitFor { items().takeIf { it.size == 3 } }.map { it.conversation.identifier.id })
        // 1 + 2 + 0 gives the total of 3.
        assertEquals(3, waitFor { repo.unreadCount.value.takeIf { it == 3 } })

        // An older entry does not replace a newer preview; the same pushed message counts once.
        repo.process(listOf(sdo(8, "stale", now.minusSeconds(900), 5)), 1L)
        // A pushed message for chat 9, one unread, dated 60 s ago.
        val pushed = Conversation(ContactableIdentifier(9, false), 1, ConversationPreview(
            now.minusSeconds(60), anaId, ContactableIdentifier(9, false), MimeType.PLAIN_TEXT, "new", null, null
        )).toStorageEntity()
        val conversations = db.getConversationDao()
        // The first write of this message counts and returns true.
        assertTrue(conversations.updateConversation(pushed, true, null))
        // Writing the identical entity again returns false and counts nothing.
        assertFalse(conversations.updateConversation(pushed, true, null))
        // Chat 9 had 1 unread and the pushed message added 1 once, giving 2.
        assertEquals(2, conversations.getConversation(9, false)!!.unreadCount)

        // Read, unread and counted up; a deleted chat stays off the list.
        repo.markRead(ContactableIdentifier(8, false))
        repo.markUnread(ContactableIdentifier(7, false))
        repo.adjustConversationCount(ContactableIdentifier(7, false), 2)
        repo.delete(ContactableIdentifier(9, false))
        // Chat 7 started at 0, so waiting for 3 covers markUnread and the adjustment by 2
        // together. The size check waits for chat 9's removal.
        val left = waitFor { items().takeIf { it.size == 2 && it[0].conversation.readState.unreadCount == 3 } }
        assertEquals(listOf("just now", "older"), left.map { it.conversation.preview.text })
        // Chat 8, now read, sits second with 0 unread, and its preview is still "older" rather
        // than "stale".
        assertEquals(0, left[1].conversation.readState.unreadCount)
        // The deleted chat is recorded for ana in the cleared-conversations table.
        assertEquals(listOf(ContactableIdentifier(9, false)), db.getClearedConversationDao().getForUser(ana.id))

        // The unread count is stored maxed only once it reaches the cap, and reads back with it.
        val many = Conversation(benId, 1500, ConversationPreview(now, anaId, benId, MimeType.PLAIN_TEXT, "x", null, null))
        // 1500 unread is enough to set isMaxed.
        assertTrue(many.readState.isMaxed)
        // The round trip through the storage entity needs ana's id to rebuild the conversation.
        val back = many.toStorageEntity().toConversation(ana.id)
        assertEquals(benId, back.identifier)
        assertEquals(many.readState, back.readState)
        // A count of 3 is under the cap, so maxedAt stays 0.
        assertEquals(0L, Conversation(benId, 3, many.preview).toStorageEntity().maxedAt)
    }
}
