package com.norverex.android.gui.pages

import androidx.lifecycle.LiveData
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.pages.display.GroupMediumHorizontalDisplayItem
import app.pages.display.GroupMediumHorizontalLoadingDisplayItem
import app.pages.display.HeadingDisplayItem
import app.pages.display.HorizontalCollectionDisplayItem
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.groupevents.GroupEventQueryService
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.store.ProductRepository
import com.norverex.android.base.pages.PageDatabase
import com.norverex.android.base.pages.PageRemoteSourceImpl
import com.norverex.android.base.pages.PageSectionFlattenerImpl
import com.norverex.android.base.pages.PagesFlattenedElementRepoImpl
import com.norverex.android.base.pages.PagesRepoImpl
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.datastore.ApplicationDataStoreFactory
import com.norverex.android.gui.pages.nested.PagesCollectionRepository
import com.norverex.android.gui.pages.viewmodel.PageContainerViewModelImpl
import com.norverex.android.gui.userprofile.UserProfileGateway
import com.norverex.android.gui.util.DelegatingFactory
import com.norverex.android.gui.util.ObjectFactory
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import java.lang.reflect.Proxy
import java.time.Duration
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Discover tab's server-driven page (the page container), against the chat-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DiscoverPageTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val scope = object : CoroutineScopeProvider { override val scope = CoroutineScope(SupervisorJob()) }
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, ""))
        override fun observeUpdates() = flow
        override fun observeState() = flow
        override fun isActive() = true
    }
    private val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
    private val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
        login, events, listOf(presence))
    private val groups = GroupRepo(null, connection, events, Dispatchers.IO, listOf(
        AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao),
        GroupStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
            override fun getSocketPath() = "/?device=phone1"
            override fun getAuthority() = "/?device=phone1"
        }, server.url(), { true }, Dispatchers.IO))))
    private val analytics = proxy<InfoSheetCallbacks>()

    @After
    fun stop() {
        connection.disconnectSocket2()
        server.stop()
    }

    @Test
    fun aDiscoverPageWithARecipeListShowsTheStandInsGroups() {
        val chess = server.data.createGroup("Chess club", ana)
        val jazz = server.data.createGroup("Jazz night", ana)
        val list = JSONObject().put("type", "collection").put("properties", JSONObject().put("style", "horizontal")
            .put("type", "group").put("size", "medium").put("onInvalid", "show")
            .put("recipe", JSONObject().put("id", 7).put("min", 1).put("max", 0)))
        server.pages.publishPage("discover", 1, "", JSONObject().put("id", 1).put("title", "Discover").put("sectionList", JSONArray()
            .put(JSONObject().put("id", 1).put("elementList", JSONArray()
                .put(JSONObject().put("type", "heading").put("properties", JSONObject().put("text", "Popular groups"))).put(list)))))
        for (group in listOf(chess, jazz)) {
            server.pages.addRecipeEntry(7, "group", JSONObject().put("id", group.id).put("additionalInfo", JSONObject().put("hash", "h${group.id}")))
        }
        signIn()

        val page = pages()
        page.openPage(PageType.DISCOVER.pageName)
        val items = waitFor(Duration.ofMillis(50)) { page.titleState.value?.takeIf { it.state == ResourceState.SUCCESS }?.resource?.toList()?.takeIf { it.size == 2 } }
        assertEquals("Popular groups", (items[0] as HeadingDisplayItem).text)
        val collection = items[1] as HorizontalCollectionDisplayItem

        val entries = page.nestedPages.loadPageData(collection.id, com.norverex.android.base.pages.SectionLayout.HORIZONTAL,
            collection.size, collection.type, collection.recipe, collection.refreshSeconds, { page.sortState }, collection.analyticsContext)
        entries.observeForever { }
        // The list's loading row asks for the recipe's entries as it shows (PagedItemAdapter binds it so).
        waitFor(Duration.ofMillis(50)) { entries.value?.firstOrNull() as? GroupMediumHorizontalLoadingDisplayItem }.loadMoreCallback()
        val names = waitFor(Duration.ofMillis(50)) {
            entries.value?.filterIsInstance<GroupMediumHorizontalDisplayItem>()?.map { it.name }?.takeIf { "" !in it && it.size == 2 }
        }
        assertEquals(listOf("Chess club", "Jazz night"), names)
    }

    private fun signIn() {
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
    }

    /** The page container's view model over the app's repositories (the graph, P18, makes it so). */
    private fun pages(): PageContainerViewModelImpl {
        val io = Dispatchers.IO
        val remote = PageRemoteSourceImpl(connection)
        val audio = GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection))
        val caches = DelegatingFactory.create(ObjectFactory.create(Provider { io }, Provider { subscribers },
            Provider { proxy<CharmRepo>() }, Provider { groups }, Provider { me })).get()
        val nested = PagesCollectionRepository(remote, groups, subscribers, audio, proxy<GroupEventQueryService>(),
            proxy<ProductRepository>(), ContactListRepo(events, me, connection, subscribers, presence), me, caches)
        return PageContainerViewModelImpl(nested, app, ApplicationDataStoreFactory.newInstance(app, PreferenceStoreFactoryImpl(app, io), io, scope), proxy<GroupEventStore>(), me,
            PagesRepoImpl(login, Room.inMemoryDatabaseBuilder(app, PageDatabase::class.java).build(), remote), proxy<UserProfileGateway>(),
            PagesFlattenedElementRepoImpl(PageSectionFlattenerImpl(remote)), groups, audio, proxy<GroupEventQueryService>(),
            proxy<ProductRepository>(), analytics)
    }

    private inline fun <reified T> proxy() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
}
