package com.norverex.core.controller

import android.os.Looper
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callback.ResponseCallback
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import com.norverex.core.constants.UserStatuses
import com.norverex.core.controller.contactlist.ContactListServiceImpl
import com.norverex.core.controller.group.GroupServiceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The core controllers' jobs as the app builds them (AppModule2: the service over the socket and the
 * signed-in user), against the chat-server stand-in: contacts and blocks, and groups.
 */
@RunWith(RobolectricTestRunner::class)
class CoreControllersTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    private val clients = mutableListOf<SocketConnection>()
    /**
     * Each test sends one request and takes its answer before sending the next, so each next()
     * matches the call just made.
     */
    private val answers = LinkedBlockingQueue<ServerResponse<*>>()
    // The acks hold their listeners weakly.
    private val held = mutableListOf<Any>()
    private val tracked = LinkedBlockingQueue<String>()
    /**
     * Each call to any InfoSheetCallbacks method is recorded as its name followed by its
     * comma-joined arguments, and the handler returns null.
     */
    private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, m, args ->
        tracked += "${m.name} ${args?.joinToString()}"; null
    } as InfoSheetCallbacks
    /**
     * isActive() of every user() source reads this flag, and setting it to false makes the
     * services act as if signed out.
     */
    private val active = MutableStateFlow(true)

    @Before
    fun start() { server = ChatServer.start(0) }

    @After
    fun stop() {
        // The sockets are closed before the server stops.
        clients.forEach { it.disconnectSocket2() }
        server.stop()
    }

    @Test
    fun contactsAndBlocksAreAddedAndRemovedOnTheServer() {
        val ana = server.state.register("ana@example.org", "a", "Ana")
        val ben = server.state.register("ben@example.org", "b", "Ben")
        val contacts = ContactListServiceImpl(signedIn("phone1", ana.email, "a"), user())

        // Adding a contact goes through getContactList; the flag is true only on 200.
        contacts.getContactList(ben.id, listener())
        assertEquals(true, next().data)
        assertEquals(setOf(ben.id), server.data.contacts(ana.id))
        contacts.getContactList(ben.id, listener())
        // Adding the same contact a second time is not a success and carries no data.
        next().let { assertFalse(it.isSuccess); assertNull(it.data) }
        contacts.deleteContact(ben.id, listener())
        assertEquals(true, next().data)
        assertEquals(emptySet<Long>(), server.data.contacts(ana.id))

        contacts.blockSubscriber(ben.id, listener())
        assertEquals(true, next().data)
        assertEquals(setOf(ben.id), server.data.blocked(ana.id))
        contacts.unblockSubscriber(ben.id, listener())
        assertEquals(true, next().data)
        assertEquals(emptySet<Long>(), server.data.blocked(ana.id))
        // An unknown subscriber is not found.
        contacts.blockSubscriber(99, listener())
        assertEquals(404, next().code)

        // Signed out (inactive), nothing is sent and no listener is called.
        active.value = false
        contacts.getContactList(ben.id, listener())
        contacts.blockSubscriber(ben.id, listener())
        // Idling, waiting half a second and idling again gives any request that was sent anyway
        // time to reach the server and be answered.
        idle()
        Thread.sleep(500)
        idle()
        assertTrue(answers.isEmpty())
        assertEquals(emptySet<Long>(), server.data.contacts(ana.id))
        assertEquals(emptySet<Long>(), server.data.blocked(ana.id))
    }

    @Test
    fun aGroupIsCreatedJoinedRunAndLeft() {
        val ana = server.state.register("ana@example.org", "a", "Ana")
        val ben = server.state.register("ben@example.org", "b", "Ben")
        val anas = groups(signedIn("phone1", ana.email, "a"))
        val bens = groups(signedIn("phone2", ben.email, "b"))

        // Created: the name goes lower-cased and the server's group comes back.
        anas.updateGroup(Group(0, "", name = "Cats", description = "all cats"), listener())
        // The group is sent with id 0, and the created group's id is taken from the answer and
        // used in all later calls.
        val cats = next().data as Group
        assertEquals("cats", cats.name)
        assertEquals("all cats", cats.description)
        assertEquals(ana.id, cats.owner.id)

        // Ben joins; a successful join, and only that, is reported.
        bens.requestJoinGroup(cats.id, null, "ana", listener())
        assertTrue(next().isSuccess)
        // The successful join is recorded under the analytics method removeMember, with the group
        // id as its only argument.
        assertEquals("removeMember ${cats.id}", tracked.poll(5, TimeUnit.SECONDS))
        assertEquals(0, server.core.capabilities(cats.id, ben.id))

        // Ana, the owner, edits the profile and locks it with a password (premium groups only).
        anas.joinGroup(cats.copy(description = "cats only", premium = true), true, "meow", true, listener())
        assertEquals("cats only", (next().data as Group).description)
        // Ben is no staff: he can't change capabilities; Ana makes him a moderator.
        bens.updateGroupMemberAdminStatus(UserStatuses.MOD, ana.id, cats.id, listener())
        next().let { assertEquals(403, it.code); assertNull(it.data) }
        anas.updateGroupMemberAdminStatus(UserStatuses.MOD, ben.id, cats.id, listener())
        assertEquals(true, next().data)
        assertEquals(2, server.core.capabilities(cats.id, ben.id))

        // Ben leaves (reported at once); joining again needs the password.
        bens.leaveGroup(cats.id)
        assertEquals("reportUser ${cats.id}", tracked.poll(5, TimeUnit.SECONDS))
        until { server.core.capabilities(cats.id, ben.id) == null }
        bens.requestJoinGroup(cats.id, "purr", null, listener())
        // A wrong password is refused with code 403 and sub-code 1.
        next().let { assertEquals(403, it.code); assertEquals(1, it.subCode) }
        bens.requestJoinGroup(cats.id, "meow", null, listener())
        assertTrue(next().isSuccess)
        assertEquals("removeMember ${cats.id}", tracked.poll(5, TimeUnit.SECONDS))
        // Nothing else was tracked, so the refused join made no analytics call.
        assertTrue(tracked.isEmpty())
    }

    private fun signedIn(device: String, email: String, password: String): SocketConnection {
        // connect returns only once the socket reports CONNECTED, and the connection is kept so
        // teardown can close it.
        val connection = StandInClient.connect(app, server.url(), device)
        clients.add(connection)
        // Sign-in must answer with code 200. No answer within 10 s gives null, and the !! then
        // throws.
        assertEquals(200, StandInClient.signIn(connection, email, password)!!.getInt("code"))
        return connection
    }

    private fun groups(connection: SocketConnection): GroupServiceImpl {
        // Builds the group service chain the app uses: an identity from the connection, Cognito
        // credentials over it, a login controller with a fixed token, a server event controller,
        // and a group repository backed by a fresh in-memory Room database.
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        val database = Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).allowMainThreadQueries().build()
        val repo = GroupRepo(null, connection, events, Dispatchers.IO, listOf(AsyncProfileStore(database.groupDao)))
        return GroupServiceImpl(connection, user(), analytics, app, repo)
    }

    private fun user() = object : ProfileStateSource {
        // Every service sees subscriber 1 as the signed-in user, and only the activity flag
        // varies.
        private val me = MutableStateFlow(Subscriber(1, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = active.value
    }

    private fun <T, R> listener(): ResponseCallback<T, R> =
        ResponseCallback<T, R> { response, _ -> answers.add(response) }.also { held += it }

    private fun next(): ServerResponse<*> = poll(answers)

    /**
     * Runs the main-looper tasks that fall due within the next 500 ms of Robolectric's clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun <T> poll(queue: LinkedBlockingQueue<T>): T {
        // Makes up to 600 rounds of idling plus a 50 ms poll, at least 30 s of real waiting,
        // before failing.
        repeat(600) { idle(); queue.poll(50, TimeUnit.MILLISECONDS)?.let { return it } }
        throw AssertionError("nothing came")
    }

    private fun until(check: () -> Boolean) {
        // Makes up to 100 checks about 50 ms apart, roughly 5 s, idling the looper after each
        // failed check.
        repeat(100) { if (check()) return; idle(); Thread.sleep(50) }
        throw AssertionError("never held")
    }
}
