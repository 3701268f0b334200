/*
 * Runs the groups list end to end against an in-process ChatServer, reached over one
 * SocketConnection, with GroupsViewModel built from real repositories rather than mocks. Each test
 * registers Ana and Ben, creates groups on the server, builds the view model, attaches observers
 * and only then signs in as Ana, so the list is filled by what the server sends after login. The
 * server, connection and login are fields, so JUnit's fresh instance per test gives each test its
 * own set, and stop tears them down. Every check polls through until, which runs the Robolectric
 * main looper between tries.
 */
package com.norverex.android.gui.groups

import android.os.Looper
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.groups.GroupIds
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.ViewIds
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.favorites.FavoriteDatabase
import com.norverex.android.base.favorites.FavoritesManagerImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.groups.repo.GroupsRepoImpl
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The groups list (GroupsViewModel over GroupsRepoImpl, on the chats display base) of a user signed in to the
 * chat-server stand-in: the groups of `subscriber group list`, in their sections.
 */
@RunWith(RobolectricTestRunner::class)
class GroupsListTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val ben = server.state.register("ben@example.org", "b", "Ben").id
    private val connection: SocketConnection = StandInClient.open(app, server.url(), "phone1")
    /**
     * Fixes the current subscriber to Ana and reports it as always active; both observe methods
     * return the same flow, so every repository that reads it sees the same user.
     */
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(),
        CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)), app) { "token" }

    /**
     * Builds a new dependency graph on each call, in an order where each constructor receives the
     * ones made before it; the two Room databases are in memory, so favorites and stored groups
     * start empty.
     */
    private fun groupsViewModel(): GroupsViewModel {
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        // Fully qualified because the imported PresenceManager is a different class with the same
        // simple name; both are used on the next line.
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence))
        val groupRepo = GroupRepo(null, connection, events, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))
        val groups = GroupListRepo(events, me, connection, groupRepo, Dispatchers.IO)
        val favorites = FavoritesManagerImpl(Room.inMemoryDatabaseBuilder(app, FavoriteDatabase::class.java).build(),
            me, ContactListRepo(events, me, connection, storage, presence), groups, DefaultCoroutineScopeProvider(), Dispatchers.IO)
        // A reflection Proxy whose handler returns null for every method, so calls on these two
        // interfaces do nothing and supply no data.
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, _, _ -> null } as InfoSheetCallbacks
        val charms = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo
        val repo = GroupsRepoImpl(app, GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection)),
            me, groups, groupRepo, favorites, charms, TabStores.groups, Dispatchers.IO)
        return GroupsViewModel(app, favorites, repo)
    }

    /**
     * Connects the socket before logging in and sets the login desire before calling loginWith. It
     * waits for the first response of any kind, success or failure, so a failed login shows up
     * later as a list that never matches.
     */
    private fun signIn() {
        StandInClient.connect(connection)
        val answers = LinkedBlockingQueue<Any>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response) }
        })
        until { answers.isNotEmpty() }
    }

    @After
    fun stop() {
        // Closes the client side before stopping the server.
        connection.disconnectSocket2()
        server.stop()
    }

    /**
     * With Robolectric's paused main looper, tasks posted to the main thread run only when the
     * looper is idled; this runs those due within 200 ms of virtual time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Returns at the first true check. Otherwise it makes up to 100 tries, each idling the looper
     * and then sleeping 50 ms of real time, about 5 s in all, before failing with "never held".
     */
    private fun until(check: () -> Boolean) {
        repeat(100) { if (check()) return; idle(); Thread.sleep(50) }
        throw AssertionError("never held")
    }

    @Test
    fun theSignedInUsersGroupsAreListedUnderTheirSections() {
        // Ana creates one group; Ben creates the second, and Ana then joins it. The list should
        // therefore file them under different sections.
        val own = server.data.createGroup("Own", ana)
        val joined = server.data.createGroup("Joined", ben)
        server.data.join(joined.id, ana, 0)
        val viewModel = groupsViewModel()
        // Maps the current snapshot to name and id pairs; it stays null until items arrive, so
        // comparisons fail until the list loads.
        val shown = { viewModel.chatItems.value?.snapshot()?.map { it?.name to it?.id } }
        // Gives chatItems and subtitle active observers, since LiveData does not dispatch values
        // to a source without them.
        viewModel.chatItems.observeForever { }
        viewModel.subtitle.observeForever { }
        signIn()

        // Groups one owns under "My groups", the others under "Other groups", each section after its header.
        val listed = listOf("My groups" to GroupIds.myGroupsId, "Own" to own.id, "Other groups" to GroupIds.otherGroupsId, "Joined" to joined.id)
        until { shown() == listed }
        viewModel.inProgress.value = false
        // The count is of groups only: listed holds four entries, two of them headers, and the
        // subtitle reads 2.
        assertEquals("2 groups", viewModel.subtitle.value)

        // A header's long press collapses its section: the header stays, its groups go; again, they come back.
        viewModel.onItemLongPressed(ContactableIdentifier(GroupIds.otherGroupsId, true))
        // "Joined" is the last entry and the only one in Other groups, so collapsing that section
        // leaves listed.dropLast(1).
        until { shown() == listed.dropLast(1) }
        viewModel.onItemLongPressed(ContactableIdentifier(GroupIds.otherGroupsId, true))
        until { shown() == listed }

        // Toggling a group selects it (the leave action is offered for one group); clearing the selection empties it.
        viewModel.selectedItems.observeForever { }
        viewModel.onItemToggled(ContactableIdentifier(joined.id, true))
        until { viewModel.selectedItems.value == setOf(ContactableIdentifier(joined.id, true)) }
        // getItemStates is keyed by view id; with one group selected, the leaveGroup entry is
        // true, and after clearSelection it is false.
        assertEquals(true, viewModel.getItemStates()[ViewIds.leaveGroup])
        viewModel.clearSelection()
        until { viewModel.selectedItems.value!!.isEmpty() }
        assertEquals(false, viewModel.getItemStates()[ViewIds.leaveGroup])
    }
}
