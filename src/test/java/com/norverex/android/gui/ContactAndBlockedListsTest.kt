/*
 * Builds the client side of the contacts and blocked screens by hand: one socket connection, a
 * login controller, a server-event controller, presence and profile storage, and the contact,
 * blocked and group repos, all sharing the connection and the me profile source. JUnit makes a new
 * instance per test, so the field initialisers run in order each time and give every test its own
 * server with three accounts and a connection that is not yet connected. Each test seeds server
 * relations, builds a view model, observes its LiveData, calls signIn, and polls with until. Tests
 * check both what the view model shows and what the server stored.
 */
package com.norverex.android.gui

import android.os.Looper
import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.databinding.BlockedListBinding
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
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.gui.blocked.BlockedPresenterFactory
import com.norverex.android.gui.contacts.ContactListViewModel
import com.norverex.android.gui.contacts.repo.FragmentContactsRepoImpl
import contactsections.ContactSectionIds
import com.norverex.android.gui.blocked.repo.BlockedRepositoryFactory
import com.norverex.core.controller.contactlist.ContactListServiceImpl
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The contacts and blocked lists (view models over their repos, on the chats display base) of a user signed in to
 * the chat-server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ContactAndBlockedListsTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    /**
     * The ids from register are the ones used to seed blocks and contacts and the ones expected in
     * the shown lists.
     */
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val ben = server.state.register("ben@example.org", "b", "Ben").id
    private val cat = server.state.register("cat@example.org", "c", "Cat").id
    /**
     * Only opened here; signIn is what connects it, after the test has set up its observers.
     */
    private val connection: SocketConnection = StandInClient.open(app, server.url(), "phone1")
    /**
     * The profile source is fixed to ana's id with an empty name; observeState hands out the same
     * flow as observeUpdates.
     */
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    /**
     * One identity provider feeds both the Cognito credentials provider and the Cognito provider
     * for the login controller.
     */
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    /**
     * The trailing lambda always supplies the same fixed value.
     */
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(),
        CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    /**
     * Written out in full because the imported PresenceManager is a different class from the
     * storage package, and the next line uses both.
     */
    private val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
    /**
     * The presence manager is both passed alone and given as the single listener in the final
     * list.
     */
    private val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
        login, events, listOf(presence))
    private val contacts = ContactListRepo(events, me, connection, storage, presence)
    private val blocked = BlockedListRepo(events, me, connection, storage)
    /**
     * Favourites get their own in-memory database and a GroupListRepo whose GroupRepo stores
     * profiles through an in-memory ProfileDatabase's groupDao.
     */
    private val favorites = FavoritesManagerImpl(Room.inMemoryDatabaseBuilder(app, FavoriteDatabase::class.java).build(), me, contacts,
        GroupListRepo(events, me, connection, GroupRepo(null, connection, events, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao))), Dispatchers.IO),
        DefaultCoroutineScopeProvider(), Dispatchers.IO)
    /**
     * A dynamic proxy that returns null from every call. A method declared with a primitive return
     * type would throw NullPointerException when that null is unboxed.
     */
    private val charms = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo
    /**
     * The same null-returning proxy is used for InfoSheetCallbacks.
     */
    private val audio = GroupAudioRepository(events, connection, login,
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, _, _ -> null } as InfoSheetCallbacks,
        GroupAudioProfileServerFetcher(connection))
    /**
     * The view models send the test's actions through this, such as unblocking or removing a
     * contact.
     */
    private val commands = ContactListServiceImpl(connection, me)

    /**
     * Connects, enables login with setLoginDesire before calling loginWith, then returns once any
     * response arrives, whatever its result. Later until checks are what fail if the login did not
     * succeed.
     */
    private fun signIn() {
        StandInClient.connect(connection)
        // A thread-safe queue, so the listener can add from whichever thread delivers the response
        // while the test thread polls it.
        val answers = LinkedBlockingQueue<Any>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response) }
        })
        until { answers.isNotEmpty() }
    }

    @After
    fun stop() {
        connection.disconnectSocket2()
        server.stop()
    }

    /**
     * Advances the main looper by 200 ms of virtual time, which runs posted LiveData updates and
     * callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Tries up to 100 times, each round idling the looper and then sleeping 50 ms, so about 5 s of
     * real sleep before the test fails.
     */
    private fun until(check: () -> Boolean) {
        repeat(100) { if (check()) return; idle(); Thread.sleep(50) }
        throw AssertionError("never held")
    }

    @Test
    fun theBlockedUsersAreListedAndOneIsUnblocked() {
        // Both blocks are seeded before sign-in, so the first fetch of the blocked list already
        // has them.
        server.data.block(ana, ben)
        server.data.block(ana, cat)
        // The view model as its Dagger factories build it.
        val viewModel = BlockedPresenterFactory.newInstance(app, commands,
            BlockedRepositoryFactory.newInstance(audio, me, blocked, contacts, storage, charms, favorites, Dispatchers.IO))
        // Null until the paged list has a first value; snapshot gives its currently loaded items.
        val shown = { viewModel.chatItems.value?.snapshot()?.map { it?.name } }
        // The empty observers keep both LiveData active. LiveData built from other sources only
        // updates while something observes it.
        viewModel.chatItems.observeForever { }
        viewModel.selectedItems.observeForever { }
        // Sign-in comes after the observers are attached, so the view model is already listening
        // when the list arrives.
        signIn()
        until { shown() == listOf("Ben", "Cat") }
        // The screen's binding, through the app's mapper: the count shows once the list can't scroll further.
        val binding = BlockedListBinding.inflate(LayoutInflater.from(ContextThemeWrapper(app, R.style.defaultLightStyleResId)), null, false)
        // A binding only observes LiveData expressions while its lifecycle owner is at least
        // STARTED, so the owner is set to RESUMED at once.
        binding.lifecycleOwner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override val lifecycle: Lifecycle get() = registry
        }
        binding.setViewModel(viewModel)
        // Applies the bindings now rather than on the next frame, so the visibility can be
        // asserted right away.
        binding.executePendingBindings()
        assertEquals(View.GONE, binding.totalCountView.visibility)
        // No further scrolling is what switches the count from GONE to VISIBLE; the second
        // executePendingBindings applies it.
        viewModel.canScrollDown.value = false
        binding.executePendingBindings()
        assertEquals(View.VISIBLE, binding.totalCountView.visibility)

        // One selected user offers unblock; unblocking reaches the server and the user leaves the list.
        viewModel.onItemToggled(ContactableIdentifier(ben, false))
        until { viewModel.selectedItems.value == setOf(ContactableIdentifier(ben, false)) }
        // With one blocked user selected, unblock is the only action offered, and it is enabled.
        assertEquals(mapOf(ViewIds.unblock to true), viewModel.getItemStates())
        // isItemSelected handles the menu action; it is this call that starts the unblock that the
        // next two checks wait for.
        assertTrue(viewModel.isItemSelected(ViewIds.unblock))
        until { shown() == listOf("Cat") }
        // The server keeps only the block on cat, so the unblock was sent to the server and not
        // just applied to the local list.
        assertEquals(setOf(cat), server.data.blocked(ana))
    }
    @Test
    fun theContactsAreListedUnderTheirSectionAndOneIsBlocked() {
        server.data.addContact(ana, ben)
        server.data.addContact(ana, cat)
        val viewModel = ContactListViewModel(app, contacts, blocked, commands, favorites,
            FragmentContactsRepoImpl(app, audio, me, contacts, blocked, storage, charms, favorites, TabStores.contacts, Dispatchers.IO))
        val shown = { viewModel.chatItems.value?.snapshot()?.map { it?.name to it?.id } }
        viewModel.chatItems.observeForever { }
        viewModel.selectedItems.observeForever { }
        signIn()
        // Neither of the other two accounts ever signs in, so both appear under the Offline
        // section header, which comes first in the list.
        until { shown() == listOf("Offline" to ContactSectionIds.offlineId(), "Ben" to ben, "Cat" to cat) }

        // Remove is offered for a selected contact who is neither blocked nor a favourite; it blocks them on the server.
        viewModel.onItemToggled(ContactableIdentifier(ben, false))
        until { viewModel.selectedItems.value == setOf(ContactableIdentifier(ben, false)) }
        // Remove must be present and enabled, because ben is neither blocked nor a favourite.
        assertEquals(true, viewModel.getItemStates()[ViewIds.actionRemove])
        assertTrue(viewModel.isItemSelected(ViewIds.actionRemove))
        // The remove action ends with ben as the only account blocked on the server.
        until { server.data.blocked(ana) == setOf(ben) }
    }
}
