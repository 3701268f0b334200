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
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.gui.search.fragment.SearchFragment
import com.norverex.android.gui.search.fragment.SearchFragmentMembersInjector
import com.norverex.android.gui.search.viewmodel.SearchScreen_Factory
import com.norverex.android.gui.search.viewmodel.SearchViewModel_Factory
import com.norverex.android.gui.search.viewmodel.FlagViewModel
import com.norverex.android.ui.composeTexts
import app.search.ActivitySearch_MembersInjector
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import com.norverex.android.databinding.EmptyListBinding2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import dagger.android.AndroidInjector
import com.norverex.core.controller.SingletonProvider
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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
 * The search job: the search screen (ActivitySearch with SearchFragment and SearchViewModel over the
 * built profile stores, search and recommendation repositories), opened as the chat list opens it,
 * of a user signed in to the chat-server stand-in. Until the Dagger graph (P18) fills the
 * application's injector, this fills it with the screen's members injectors and factories.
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
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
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
    private val factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(if (modelClass == FlagViewModel::class.java)
            SearchViewModel_Factory.newInstance() else SearchScreen_Factory.newInstance(app, groups, subscribers, SearchRepository(connection), ItemListRepository(connection),
            FavoritesManagerImpl(Room.inMemoryDatabaseBuilder(app, FavoriteDatabase::class.java).build(), me, contacts, groupList,
                DefaultCoroutineScopeProvider(), Dispatchers.IO),
            groupList, audio, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo,
            recent, analytics))!!
    }
    private val recent = RecentChatsRepo(conversations, DefaultCoroutineScopeProvider(), Dispatchers.IO)
    private val audio = GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection))
    private lateinit var screen: ActivityController<ActivitySearch>

    init {
        SingletonProvider(events, login, cognito)
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            if (it is ActivitySearch) {
                ActivitySearch_MembersInjector.injectViewModelFactory(it, factory)
                ActivitySearch_MembersInjector.injectPresenter(it, analytics)
            } else {
                SearchFragmentMembersInjector.injectViewModelFactory(it as SearchFragment, factory)
                SearchFragmentMembersInjector.injectProfileStorage(it, audio)
                SearchFragmentMembersInjector.injectStorage(it, app.norverexPreferences)
            }
        })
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
        if (::screen.isInitialized) screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connection.disconnectSocket2()
        server.stop()
    }

    /** The texts the list shows, once [done] holds for them. */
    private fun shown(list: RecyclerView, done: (List<String>) -> Boolean) = waitFor(Duration.ofMillis(50)) {
        list.takeIf { it.visibility == View.VISIBLE }?.let { composeTexts(it) + texts(it) }?.takeIf(done)
    }

    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    @Test
    fun aQueryFindsAUserByNicknameAndAGroupByNameAndABlankQueryShowsTheSuggestedGroupsAndRecentChats() {
        val hannah = server.state.register("hannah@example.org", "h", "Hannah").id
        server.state.register("bob@example.org", "b", "Bob")
        val club = server.data.createGroup("Annex Club", hannah)
        server.data.createGroup("Chess", hannah)
        signIn()
        val hannahsPhone = StandInClient.connect(app, server.url(), "phone2")
        StandInClient.signIn(hannahsPhone, "hannah@example.org", "h")
        StandInClient.sendMessage(hannahsPhone, ContactableIdentifier(hannah, false), ContactableIdentifier(ana, false), "hi")
        waitFor { recent.getConversations().takeIf { it.isNotEmpty() } }

        // The chat list's search button opens the screen with a blank query.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivitySearch.startWithQuery(caller, "")
        screen = Robolectric.buildActivity(ActivitySearch::class.java, shadowOf(caller).nextStartedActivity).setup()
        val activity = screen.get()
        val lists = DataBindingUtil.getBinding<EmptyListBinding2>(activity.supportFragmentManager.fragments[0].requireView())!!
        val results = lists.recyclerView
        val suggestions = lists.secondaryRecyclerView

        // A blank query searches nothing: the groups Ana is not in are suggested, then her recent chats.
        shown(suggestions) { it.containsAll(listOf("Suggested groups", "Annex Club", "Chess")) }
        suggestions.scrollToPosition(2)
        shown(suggestions) { it.containsAll(listOf("Recent chats", "Hannah")) }

        // Typing a query: its results list the user whose nickname and the group whose name hold it.
        val search = (activity.findViewById<ViewGroup>(com.norverex.android.R.id.searchViewContainer)).getChildAt(0) as SearchView
        search.setQuery("ann", false)
        val found = shown(results) { it.containsAll(listOf("Hannah", "Annex Club")) }
        assertTrue(found.none { it == "Bob" || it == "Chess" })

        // No name holds the query: the empty state.
        search.setQuery("zebra", false)
        waitFor(Duration.ofMillis(50)) { lists.emptyState.takeIf { it.visibility == View.VISIBLE } }

        // Tapping a result opens its chat in the main screen and closes the search.
        search.setQuery("annex", false)
        shown(results) { it.contains("Annex Club") && !it.contains("Hannah") }
        results.getChildAt(0).performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, chat.component!!.className)
        assertEquals(club.id, chat.getLongExtra("CONTACTABLE_ID", 0))
        assertTrue(chat.getBooleanExtra("CONTACTABLE_IS_GROUP", false))
        assertTrue(activity.isFinishing)
        hannahsPhone.disconnectSocket2()
    }
}
