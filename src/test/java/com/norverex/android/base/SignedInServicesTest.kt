package com.norverex.android.base

import android.os.Looper
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.favorites.FavoriteDatabase
import com.norverex.android.base.favorites.FavoritesManagerImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import app.analytics.InfoSheetCallbacks
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.spamfilter.SpamFilterControllerFactory
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.ConnectionState
import com.norverex.connection.ConnectionStateListener
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import messagesetting.MessageSetting
import messagesetting.MessageSetting.MessageSettingType
import messagesetting.MessageSettingData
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
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/**
 * The services on the contact and group lists, as the app wires them over a signed-in connection to the stand-in:
 * the spam filter (message setting, whitelist), the favourites, and the groups' audio stage info.
 */
@RunWith(RobolectricTestRunner::class)
class SignedInServicesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    private lateinit var events: ServerEventController
    private lateinit var contacts: ContactListRepo
    private val states = LinkedBlockingQueue<ConnectionState>()
    // Held here: the connection keeps its state listeners weakly.
    private val stateListener = ConnectionStateListener { state, _ -> states.add(state) }
    private var ana = 0L
    private var ben = 0L
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(1, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    private val login by lazy {
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    }

    @Before
    fun start() {
        server = ChatServer.start(0)
        ana = server.state.register("ana@example.org", "a", "Ana").id
        ben = server.state.register("ben@example.org", "b", "Ben").id
        connection = StandInClient.open(app, server.url(), "phone1")
        connection.addStateListener(stateListener)
        events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        contacts = ContactListRepo(events, me, connection, PresenceProfileStorage(null, connection, presence,
            PresenceManager(presence, connection, Dispatchers.IO), login, events, listOf(presence)), presence)
    }

    @After
    fun stop() {
        connection.disconnectSocket2()
        server.stop()
    }

    private fun signIn() {
        connection.reconnect2()
        assertEquals(ConnectionState.CONNECTED, poll(states))
        val answers = LinkedBlockingQueue<Any>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response) }
        })
        poll(answers)
    }

    @Test
    fun spamFilterSetsTheDefaultSettingOnSignInAndWhitelistsSenders() {
        val spamFilter = SpamFilterControllerFactory.newInstance(contacts, connection, me, events)
        val answers = LinkedBlockingQueue<Any>()
        val settings = object : SpamFilterController.SettingCallback {
            override fun onSuccess(data: MessageSettingData) { answers.add(data) }
            override fun onError(code: Int) { answers.add(code) }
        }
        // Signing in reads the setting; the server has none (404), so the default is sent and kept as its tier.
        signIn()
        until { server.services.messageSettingOf(ana) != null }
        spamFilter.requestWhitelistStatus(settings)
        assertEquals(MessageSettingData(MessageSetting(true, MessageSettingType.ADMIN)), poll(answers))
        spamFilter.updateMessageSetting(MessageSettingType.HIGH_REP) { answers.add(it) }
        assertEquals(true, poll(answers))
        spamFilter.requestWhitelistStatus(settings)
        assertEquals(MessageSettingData(MessageSetting(true, MessageSettingType.HIGH_REP)), poll(answers))

        // A whitelisted sender is kept by the server and allowed; one not known there fails.
        spamFilter.addToWhitelist(ContactableIdentifier(ben, false)) { answers.add(it) }
        assertEquals(true, poll(answers))
        assertEquals(setOf(ben), server.services.whitelistOf(ana))
        assertTrue(spamFilter.isAllowed(ben))
        spamFilter.addToWhitelist(ContactableIdentifier(99, false)) { answers.add(it) }
        assertEquals(false, poll(answers))
        // Groups, and senders already whitelisted, send nothing.
        spamFilter.addToWhitelist(ContactableIdentifier(5, true)) { answers.add(it) }
        spamFilter.addToWhitelist(ContactableIdentifier(ben, false)) { answers.add(it) }
        idle()
        assertNull(answers.poll(500, TimeUnit.MILLISECONDS))
    }

    @Test
    fun favouritesFollowTheContactAndGroupLists() {
        val cat = server.state.register("cat@example.org", "c", "Cat").id
        val dan = server.state.register("dan@example.org", "d", "Dan").id
        val joined = server.data.createGroup("Joined", ben)
        val other = server.data.createGroup("Other", ben)
        server.data.join(joined.id, ana, 0)
        server.data.addContact(ana, ben)
        server.data.addContact(ana, cat)
        val groups = GroupListRepo(events, me, connection, GroupRepo(null, connection, events, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao))), Dispatchers.IO)
        val favorites = FavoritesManagerImpl(Room.inMemoryDatabaseBuilder(app, FavoriteDatabase::class.java).build(),
            me, contacts, groups, DefaultCoroutineScopeProvider(), Dispatchers.IO)
        val kept = listOf(ContactableIdentifier(ben, false), ContactableIdentifier(joined.id, true))
        val dropped = listOf(ContactableIdentifier(dan, false), ContactableIdentifier(other.id, true))

        // Favourites kept from before; once the lists load, those no longer a contact or a group joined go.
        favorites.setFavorites(ana, kept + dropped)
        until { (kept + dropped).all(favorites::isFavorite) }
        signIn()
        until { groups.stateFlow.value == ResourceState.SUCCESS && contacts.isSubscriberAContact(cat) && dropped.none(favorites::isFavorite) }
        assertTrue(kept.all(favorites::isFavorite))

        // Adding toggles.
        favorites.addFavorite(cat, false)
        until { favorites.isFavoriteById(cat, false) }
        favorites.addFavorite(cat, false)
        until { !favorites.isFavoriteById(cat, false) }
        assertFalse(favorites.isFavoriteById(cat, false))
    }

    @Test
    fun groupsAudioStageInfoIsFetchedForTheGroupsShown() {
        val stage = server.data.createGroup("Stage", ben)
        val quiet = server.data.createGroup("Quiet", ben)
        server.stage.openStage(stage.id, 3)[1].occupierId = ben
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, _, _ -> null } as InfoSheetCallbacks
        val audio = GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection))
        signIn()
        val seen = ConcurrentHashMap<Long, StatefulResource<GroupAudioInfo>>()
        listOf(stage.id, quiet.id).forEach { id -> audio.getItem(id, false).observeForever { seen[id] = it } }
        until { seen[stage.id]?.resource != null && seen[quiet.id]?.resource != null }
        assertEquals(listOf(true, 1), seen[stage.id]!!.resource!!.let { listOf(it.profile!!.enabled, it.count!!.broadcasterCount) })
        assertEquals(listOf(false, 0), seen[quiet.id]!!.resource!!.let { listOf(it.profile!!.enabled, it.count!!.broadcasterCount) })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun <T> poll(queue: LinkedBlockingQueue<T>): T {
        repeat(100) { idle(); queue.poll(50, TimeUnit.MILLISECONDS)?.let { return it } }
        throw AssertionError("nothing came")
    }

    private fun until(check: () -> Boolean) {
        repeat(100) { if (check()) return; idle(); Thread.sleep(50) }
        throw AssertionError("never held")
    }
}
