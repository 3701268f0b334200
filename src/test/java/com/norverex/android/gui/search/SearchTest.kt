package com.norverex.android.gui.search

import com.norverex.android.util.noAnalytics
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.favorites.FavoriteDatabase
import com.norverex.android.base.favorites.FavoritesManagerImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.RecentChatsRepo
import com.norverex.android.base.model.message.storage.MessageDatabase
import com.norverex.android.base.model.message2.MessageHandlerFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.spamfilter.SpamFilterControllerFactory
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.gui.search.models.SearchState
import com.norverex.android.gui.search.models.SuggestionChatDisplayItem
import com.norverex.android.gui.search.models.SuggestionHorizontalSection
import com.norverex.android.gui.search.viewmodel.SearchViewModel
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.repositories.ItemListRepository
import com.norverex.core.repositories.SearchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * The search job (SearchViewModel over the built profile stores, search and recommendation
 * repositories) of a user signed in to the chat-server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val connection: SocketConnection = StandInClient.open(app, server.url(), "phone1")
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(),
        CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val secondary = SecondarySocketConnector(object : SocketPathProvider {
        override fun getSocketPath() = "/?device=phone1"
        override fun getAuthority() = "/?device=phone1"
    }, server.url(), { true }, Dispatchers.IO)
    private val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
    private val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
        login, events, listOf(presence, SubscriberStorage(connection, secondary, presence)))
    private val groups = GroupRepo(null, connection, events, Dispatchers.IO, listOf(
        AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao), GroupStorage(connection, secondary)))
    private val groupList = GroupListRepo(events, me, connection, groups, Dispatchers.IO)
    private val contacts = ContactListRepo(events, me, connection, subscribers, presence)
    // The chat list as the message store keeps it: the recent chats of a blank query come from it.
    private val conversations = MessageHandlerFactory.newInstance(me, login, events,
        SpamFilterControllerFactory.newInstance(contacts, connection, me, events),
        Room.inMemoryDatabaseBuilder(app, MessageDatabase::class.java).allowMainThreadQueries().build(), groupList,
        DefaultCoroutineScopeProvider(), Dispatchers.IO)
    private val analytics = noAnalytics
    private val viewModel by lazy {
        SearchViewModel(app, groups, subscribers, SearchRepository(connection), ItemListRepository(connection),
            FavoritesManagerImpl(Room.inMemoryDatabaseBuilder(app, FavoriteDatabase::class.java).build(), me, contacts, groupList,
                DefaultCoroutineScopeProvider(), Dispatchers.IO),
            groupList, GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection)),
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo,
            RecentChatsRepo(conversations, DefaultCoroutineScopeProvider(), Dispatchers.IO), analytics)
    }

    private fun signIn() {
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor { signedIn.takeIf { it } }
    }

    @After
    fun stop() {
        connection.disconnectSocket2()
        server.stop()
    }

    @Test
    fun aQueryFindsAUserByNicknameAndAGroupByNameAndABlankQueryShowsTheSuggestedGroups() {
        val hannah = server.state.register("hannah@example.org", "h", "Hannah").id
        server.state.register("bob@example.org", "b", "Bob")
        val club = server.data.createGroup("Annex Club", hannah)
        server.data.createGroup("Chess", hannah)
        signIn()
        val hannahsPhone = StandInClient.connect(app, server.url(), "phone2")
        StandInClient.signIn(hannahsPhone, "hannah@example.org", "h")
        StandInClient.sendMessage(hannahsPhone, ContactableIdentifier(hannah, false), ContactableIdentifier(ana, false), "hi")

        viewModel.query = "ann"
        val found = waitFor {
            viewModel.resultsLiveData.value?.map { Triple(it.id, it.isGroup, it.name) }?.takeIf { it.none { item -> item.third!!.startsWith("<ID") } && it.size == 2 }
        }
        assertEquals(setOf(Triple(hannah, false, "Hannah"), Triple(club.id, true, "Annex Club")), found.toSet())
        assertEquals(SearchState.POPULATED, viewModel.stateLiveData.value)

        // No name holds the query: the empty state.
        viewModel.query = "zebra"
        waitFor { viewModel.stateLiveData.value?.takeIf { it == SearchState.EMPTY } }

        // A blank query searches nothing: the groups Ana is not in are suggested, then her recent chats.
        viewModel.query = ""
        val suggested = waitFor {
            (viewModel.suggestionsLiveData.value?.firstOrNull() as? SuggestionHorizontalSection)?.groups?.map { it.title }?.takeIf { it.size == 2 }
        }
        assertEquals(setOf("Annex Club", "Chess"), suggested.toSet())
        val recent = waitFor {
            viewModel.suggestionsLiveData.value?.filterIsInstance<SuggestionChatDisplayItem>()?.map { it.chatsDisplayItem.name }?.takeIf { it == listOf("Hannah") }
        }
        assertEquals(listOf("Hannah"), recent)
        hannahsPhone.disconnectSocket2()
        assertEquals(SearchState.SUGGESTED_AND_RECENT_CONTACTS, viewModel.stateLiveData.value)
    }
}
