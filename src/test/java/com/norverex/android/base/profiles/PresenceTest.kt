/*
 * Each test starts a fresh ChatServer and registers accounts on it. client() opens a StandInClient
 * connection, records it so stop disconnects it, and builds a LoginController over it; signIn then
 * drives that controller until it answers. Most waits go through poll and until, which run the
 * Robolectric main looper between checks, because answers and listener callbacks are delivered
 * there. The presence tests feed a PresenceProfileStorage an ordered list of sources. The list
 * tests build the blocked, contact, group and group member repositories on the same connection,
 * events and storage and follow the server's pushes. The paging test calls a remote mediator and a
 * search paging source directly.
 */
package com.norverex.android.base.profiles

import android.os.Looper
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.CognitoSessionManager
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.SocketConnection
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.subscriptions.BlockedListEntry
import com.norverex.android.base.subscriptions.BlockedListListener
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.connection.ack.GroupMemberAddAck
import com.norverex.android.base.connection.request.GroupMemberAddRequest
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberCapabilities
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.core.controller.SingletonProvider
import com.norverex.android.service.SubscriberPreferences
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.norverex.android.base.members.MemberEntry
import com.norverex.android.base.members.MemberPagingSource2
import com.norverex.android.base.members.MemberSearchPagingSource
import com.norverex.android.base.members.MembersSearchDetails
import com.norverex.android.base.members.MembersSearchKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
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
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Profile storage's presence layer as the app wires it: the presence store first, then the Room
 * profile store, then the server's (batched `subscriber profile`), over the stand-in's `subscriber presence` answers and `presence update` pushes;
 * and the subscriber lists built on it (blocked, contacts, groups, a group's privileged members).
 */
@RunWith(RobolectricTestRunner::class)
class PresenceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    private val clients = mutableListOf<SocketConnection>()
    /**
     * Gets the id for an unavailable profile and the Subscriber for a loaded or updated one, so
     * next() returns either type.
     */
    private val profiles = LinkedBlockingQueue<Any>()
    // Repositories a test makes are held here, as the app holds them: the acks keep their callbacks
    // weakly, and a suspended call is reachable only through its repository's pending callbacks.
    private val held = mutableListOf<Any>()
    // The storage keeps its callbacks weakly.
    private val callback = object : ProfileCallback<Subscriber> {
        override fun onProfileUnavailable(profileId: Long) { profiles.add(profileId) }
        override fun onProfileLoaded(user: Subscriber) { profiles.add(user) }
        override fun onProfileUpdated(user: Subscriber) { profiles.add(user) }
    }

    @Before
    fun start() { server = ChatServer.start(0) }

    @After
    fun stop() {
        clients.forEach { it.disconnectSocket2() }
        server.stop()
    }

    @Test
    fun presenceIsAskedForThenPushedAndReachesTheStoreAndItsListeners() {
        val ana = server.state.register("ana@example.org", "a", "Ana")
        val ben = server.state.register("ben@example.org", "b", "Ben")
        val cat = server.state.register("cat@example.org", "c", "Cat")
        // The login controller is built on this connection by client().
        val (connection, login) = client("phone1")
        // The server-event controller is shared by the storage and any repositories built in the
        // test.
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        StandInClient.connect(connection)
        // Signed in before the presence and storage layers are built.
        signIn(login, ana.email, "a")
        // Fully qualified because another PresenceManager, from the storage package, is imported;
        // both are used on the next lines.
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        val database = Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).allowMainThreadQueries().build()
        // Ben is stored under hash "h1", the hash scheduleRefresh is given below.
        database.subscriberDao.insert(Subscriber(ben.id, "h1", name = "Ben"))
        // The source list is the presence store, the Room store on its own single-thread executor,
        // and the server's SubscriberStorage over a secondary socket.
        val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence, AsyncProfileStore(database.subscriberDao, Executors.newSingleThreadExecutor()),
                SubscriberStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
                    override fun getSocketPath() = "/?device=phone1"
                    override fun getAuthority() = "/?device=phone1"
                }, server.url(), { true }, Dispatchers.IO), presence)))

        // Ben, at the hash last heard of, comes from the Room store; his presence is asked for,
        // and his profile is given again with it: offline.
        storage.scheduleRefresh(ben.id, "h1")
        storage.subscribe(ben.id, callback)
        // The stored profile arrives first, then again once his presence has been answered.
        assertEquals("Ben", (next() as Subscriber).name)
        assertEquals(ben.id, nextWithPresence(0).id)

        // Cat, in no local store, is fetched from the server (`subscriber profile`).
        profiles.clear()
        // Cat is only on the server, so her profile has to come from the last source in the list.
        storage.subscribe(cat.id, callback)
        assertEquals("Cat", (next() as Subscriber).name)

        // An unknown id is not found by any source (the server answers 404), and its 404 presence is not recorded.
        profiles.clear()
        // No source knows 99, so the callback hears onProfileUnavailable with the id.
        storage.subscribe(99L, callback)
        assertEquals(99L, next())
        // The pause and a looper run give a late presence answer time to arrive before checking
        // that none was recorded.
        Thread.sleep(1000)
        idle()
        assertNull(presence.getPresence(99L))

        // Ben signs in elsewhere: the pushed presence reaches the store and Ana's listener.
        profiles.clear()
        // (Ben's own client signs in with a plain request: this app's sign-in is already Ana's.)
        val other = StandInClient.connect(client("phone2").first)
        StandInClient.signIn(other, ben.email, "b")
        // Skips the emissions before the pushed online state of 1.
        assertEquals(ben.id, nextWithPresence(1).id)
        // The presence store keeps the pushed state, apart from what the listener heard.
        assertEquals(1, presence.getPresence(ben.id)!!.onlineState)
    }

    @Test
    fun theLoggedInUserIsTheSignedInProfileUntilSignOut() {
        val ana = server.state.register("ana@example.org", "a", "Ana")
        val (connection, login) = client("phone1")
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        // Relies on cognito, which client() set on the line before.
        SingletonProvider(events, login, cognito) // as the app's graph builds it: the sign-out callback reads it
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence, SubscriberStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
                override fun getSocketPath() = "/?device=phone1"
                override fun getAuthority() = "/?device=phone1"
            }, server.url(), { true }, Dispatchers.IO), presence)))
        // The identity store whose userId is checked after sign-in and sign-out.
        val identity = SubscriberPreferences(app)
        val user = LoggedInUserImpl(login, events, connection, presence, storage, ConnectionStateHolder(app), identity,
            DefaultCoroutineScopeProvider(), Dispatchers.IO)
        // Before connecting or signing in, there is no active user.
        assertFalse(user.isActive())
        StandInClient.connect(connection)

        // Signed in: the server's profile of the account becomes the logged-in user, its id kept.
        signIn(login, ana.email, "a")
        // Waits until the server's profile has replaced whatever the user flow held before.
        until { user.observeUpdates().value.name == "Ana" }
        assertTrue(user.isActive())
        // The state flow carries the account id.
        assertEquals(ana.id, user.observeState().value)
        assertEquals(ana.id, identity.userId)

        // Signed out as the main screen does (no callback, so the listeners hear it): the logged-out placeholder, and no id kept.
        login.logout(null)
        until { !user.isActive() }
        assertEquals(Subscriber.LOGGED_OUT_SUBSCRIBER, user.observeUpdates().value)
        // -1 is what the identity store holds after sign-out.
        assertEquals(-1L, identity.userId)
    }

    @Test
    fun theBlockedListIsFetchedOnSignInAndFollowsPushedBlocks() {
        val ana = server.state.register("ana@example.org", "a", "Ana")
        val ben = server.state.register("ben@example.org", "b", "Ben")
        val cat = server.state.register("cat@example.org", "c", "Cat")
        // The block exists before sign-in, so it comes in with the first list.
        server.data.block(ana.id, ben.id)
        val (connection, login) = client("phone1")
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence))
        val me = MutableStateFlow(Subscriber(ana.id, ""))
        val blocked = BlockedListRepo(events, object : ProfileStateSource {
            override fun observeUpdates(): StateFlow<Subscriber> = me
            override fun observeState(): StateFlow<*> = me
            override fun isActive() = true
        }, connection, storage, Dispatchers.IO)
        val changes = LinkedBlockingQueue<Any>()
        val listener = object : BlockedListListener {
            override fun onUserRemoved(userId: Long) { changes.add(userId) }
            override fun onUserUpdated(userEntry: BlockedListEntry) { changes.add(userEntry) }
            override fun onUsersReplaced(users: List<BlockedListEntry>) { changes.add(users) }
        }
        // Added before connecting, so the first full list is heard.
        blocked.addListener(listener)
        StandInClient.connect(connection)
        assertFalse(blocked.isSubscriberBlocked(ben.id))

        // Signed in, the list comes from the server; a block made elsewhere is pushed and added.
        signIn(login, ana.email, "a")
        // The first change is a whole replacement holding only Ben.
        assertEquals(listOf("Ben"), (poll(changes) as List<*>).map { (it as BlockedListEntry).nickName })
        assertTrue(blocked.isSubscriberBlocked(ben.id))
        server.data.block(ana.id, cat.id)
        // A block pushed by the server arrives as an update of one entry.
        assertEquals(cat.id, (poll(changes) as BlockedListEntry).subscriberId)
        assertTrue(blocked.isSubscriberBlocked(cat.id))

        // Signed out, the table is emptied.
        me.value = Subscriber(-1, "")
        // Signing out arrives as a replacement with an empty list.
        assertEquals(emptyList<Any>(), poll(changes))
        assertFalse(blocked.isSubscriberBlocked(ben.id))
    }

    @Test
    fun groupAndContactListsAndPrivilegedMembersFollowTheServer() {
        val ana = server.state.register("ana@example.org", "a", "Ana")
        val ben = server.state.register("ben@example.org", "b", "Ben")
        val cat = server.state.register("cat@example.org", "c", "Cat")
        // Ben owns the group, and Ana is not a member.
        val group = server.data.createGroup("Night owls", ben.id)
        server.data.addContact(ana.id, ben.id)
        val (connection, login) = client("phone1")
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence))
        val me = object : ProfileStateSource {
            val flow = MutableStateFlow(Subscriber(ana.id, ""))
            override fun observeUpdates(): StateFlow<Subscriber> = flow
            override fun observeState(): StateFlow<*> = flow
            override fun isActive() = true
        }
        // The group repository's sources: a Room group store first, then the server's GroupStorage
        // over a secondary socket.
        val groupRepo = GroupRepo(null, connection, events, Dispatchers.IO, listOf(
            AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao),
            GroupStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
                override fun getSocketPath() = "/?device=phone1"
                override fun getAuthority() = "/?device=phone1"
            }, server.url(), { true }, Dispatchers.IO))))
        // Groups and contacts follow the me source; members follow the login controller and read
        // the group list.
        val groups = GroupListRepo(events, me, connection, groupRepo, Dispatchers.IO)
        val contacts = ContactListRepo(events, me, connection, storage, presence)
        val members = GroupMemberListRepo(events, login, connection, storage, groups, DefaultCoroutineScopeProvider())
        StandInClient.connect(connection)

        // Signed in, both lists come from the server: Ben is a contact, online state recorded; no group yet.
        signIn(login, ana.email, "a")
        // Both lists have to arrive before the membership and presence checks below.
        until { groups.stateFlow.value == ResourceState.SUCCESS && contacts.isSubscriberAContact(ben.id) }
        assertFalse(groups.isLegitMember(group.id))
        // Ben's online state of 0 was recorded from the contact list answer.
        assertEquals(0, presence.getPresence(ben.id)!!.onlineState)

        // Joining is pushed back as `group member add`; a contact added elsewhere is pushed too.
        val join = GroupMemberAddRequest(group.id, null, null)
        // Ana joins by sending the request herself; the server's push back is what the lists
        // follow.
        connection.send(join, GroupMemberAddAck(join, null))
        server.data.addContact(ana.id, cat.id)
        until { groups.isLegitMember(group.id) && contacts.isSubscriberAContact(cat.id) }
        // A plain join gives Ana capabilities of 0.
        assertEquals(0, groups.getCapabilities(group.id))
        // The joined group's profile comes from the server (`group profile`) and names it in the list.
        until { groups.groups.single().groupName == "Night owls" }

        // Now a member, the group's privileged members are listed (Ben, its owner); one not among
        // them is asked for alone, and one who is no member (404) stands as a normal member.
        val seen = LinkedBlockingQueue<Any>()
        // A separate scope for the flow collectors, cancelled at the end of the test.
        val scope = CoroutineScope(Dispatchers.IO)
        // Waits for the first non-empty emission, since an empty map can come before the server
        // answers.
        scope.launch { seen.add(members.getPrivilegedMembersFlow(group.id).first { it.isNotEmpty() }) }
        assertEquals(mapOf(ben.id to GroupMemberCapabilities(group.id, ben.id, 0x20)), poll(seen))
        // Cat joins only after the privileged list was read, so she has to be asked for alone.
        server.data.join(group.id, cat.id, 2)
        scope.launch { seen.add(members.getMemberEntryFlow(group.id, cat.id, true).first()) }
        assertEquals(GroupMemberCapabilities(group.id, cat.id, 2), poll(seen))
        scope.launch { seen.add(members.getMemberEntryFlow(group.id, 99L, true).first()) }
        // 99 is no member, so the answer comes out as capabilities of 0.
        assertEquals(GroupMemberCapabilities(group.id, 99L, 0), poll(seen))
        scope.cancel()
    }

    @OptIn(ExperimentalPagingApi::class)
    @Test
    fun aGroupsMembersArePagedAndSearchedFromTheServer() {
        val ana = server.state.register("ana@example.org", "a", "Ana")
        val ben = server.state.register("ben@example.org", "b", "Ben")
        val cat = server.state.register("cat@example.org", "c", "Cat")
        val dan = server.state.register("dan@example.org", "d", "Dan")
        val group = server.data.createGroup("Night owls", ben.id)
        // Three plain members join; Ben is the owner.
        listOf(ana, cat, dan).forEach { server.data.join(group.id, it.id, 0) }
        // A second group that Ana never joins, used for the refused search.
        val other = server.data.createGroup("Elsewhere", ben.id)
        val (connection, login) = client("phone1")
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence))
        StandInClient.connect(connection)
        signIn(login, ana.email, "a")

        // The plain members come two at a time after the last one loaded (the owner is not listed).
        val loaded = mutableListOf<MemberEntry>()
        // Each loaded page is added to loaded, and the mediator is kept in held.
        val mediator = MemberPagingSource2(group.id, { loaded.addAll(it) }, storage, connection).also(held::add)
        // A page size of 2.
        val config = PagingConfig(2)
        // An empty state asks for the first page.
        val first = await { mediator.load(LoadType.APPEND, PagingState(emptyList(), null, config, 0)) }
        assertEquals(false, (first as RemoteMediator.MediatorResult.Success).endOfPaginationReached)
        // The pages loaded so far are passed in as one page, so the mediator continues after the
        // last one. Three members make a page of 2 and then 1, which reaches the end.
        val second = await { mediator.load(LoadType.APPEND, PagingState(listOf(PagingSource.LoadResult.Page(loaded.toList(), null, null)), null, config, 0)) }
        assertEquals(true, (second as RemoteMediator.MediatorResult.Success).endOfPaginationReached)
        assertEquals(listOf(ana.id, cat.id, dan.id), loaded.map { it.id })

        // Searching by nickname (a search starts with its refresh key); in a group one is no member
        // of, the search fails (403).
        val noPages = PagingState<MembersSearchKey, Pair<Long, Int?>>(emptyList(), null, PagingConfig(20), 0)
        val search = MemberSearchPagingSource(group.id, { MembersSearchDetails("A", null) }, storage, connection).also(held::add)
        val key = search.getRefreshKey(noPages)
        // Refresh is the first load of a search.
        val found = await { search.load(PagingSource.LoadParams.Refresh(key, 20, false)) }
        assertEquals(listOf(ana.id to 0, cat.id to 0, dan.id to 0), (found as PagingSource.LoadResult.Page).data)
        val outside = MemberSearchPagingSource(other.id, { MembersSearchDetails("A", null) }, storage, connection).also(held::add)
        val outsideKey = outside.getRefreshKey(noPages)
        // The 403 comes back as a LoadResult.Error rather than a thrown exception.
        assertTrue(await { outside.load(PagingSource.LoadParams.Refresh(outsideKey, 20, false)) } is PagingSource.LoadResult.Error)
    }

    /** Runs a suspending call off the main thread, letting the main looper run until it answers. */
    private fun <T : Any> await(block: suspend () -> T): T {
        val answer = LinkedBlockingQueue<Result<T>>()
        CoroutineScope(Dispatchers.IO).launch { answer.add(runCatching { block() }) }
        return poll(answer).getOrThrow()
    }

    /**
     * Set by each client() call, so it holds the most recent client's session manager.
     */
    private lateinit var cognito: CognitoSessionManager

    private fun client(device: String): Pair<SocketConnection, LoginController> {
        val connection = StandInClient.open(app, server.url(), device)
        clients.add(connection)
        val identity = ConnectionProviderFactory.provideConnection(connection)
        cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        // The login controller gets an ack request factory built on this client's session manager,
        // and a lambda that always returns "token".
        return connection to LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    }

    private fun signIn(login: LoginController, email: String, password: String) {
        val answers = LinkedBlockingQueue<Any>()
        // The desire to log in is set before loginWith.
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest(email, password, 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response) }
        })
        // Waits for one answer and does not check what it is.
        poll(answers)
    }

    /**
     * Runs 500 ms of the main looper's clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun <T> poll(queue: LinkedBlockingQueue<T>): T {
        // 100 rounds of looper running and a 50 ms wait, then the test fails.
        repeat(100) { idle(); queue.poll(50, TimeUnit.MILLISECONDS)?.let { return it } }
        throw AssertionError("nothing came")
    }

    private fun next(): Any = poll(profiles)

    private fun nextWithPresence(state: Int): Subscriber {
        var seen: Any
        // Skips ids and any Subscriber whose online state is not the one asked for.
        do seen = next() while (seen !is Subscriber || seen.onlineState != state)
        return seen
    }

    private fun until(check: () -> Boolean) {
        // Up to 100 checks, with a looper run and a 50 ms sleep after each one that fails.
        repeat(100) { if (check()) return; idle(); Thread.sleep(50) }
        throw AssertionError("never held")
    }
}
