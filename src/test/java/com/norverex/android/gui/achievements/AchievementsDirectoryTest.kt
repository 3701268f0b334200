package com.norverex.android.gui.achievements

import android.os.Looper
import androidx.room.Room
import app.achievements.DefaultAchievementPreferencesFactory
import app.achievements.directory.AchievementDirectoryViewModelArgs
import app.achievements.directory.AchievementListItem
import app.achievements.directory.AchievementRowItem
import app.achievements.directory.DetailArgs
import app.achievements.directory.HeaderItem
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.achievements.AchievementRepositoryImpl
import com.norverex.android.base.achievements.AchievementRequestorImpl
import com.norverex.android.base.achievements.ContactableAchievementDatabase
import com.norverex.android.base.achievements.ContactableAchievementRepoImpl
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.achievements.viewmodel.AchievementsViewModelFactory
import com.norverex.connection.ConnectionState
import com.norverex.connection.ConnectionStateListener
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant

/** The achievements directory (P13) of a subscriber the stand-in holds, through its view model as the app's factory builds it. */
@RunWith(RobolectricTestRunner::class)
class AchievementsDirectoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    private var connected = false
    // Held here: the connection keeps its state listeners weakly.
    private val stateListener = ConnectionStateListener { state, _ -> if (state == ConnectionState.CONNECTED) connected = true }
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(1, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }

    @Before
    fun start() {
        server = ChatServer.start(0)
        connection = StandInClient.open(app, server.url(), "phone1")
        connection.addStateListener(stateListener)
    }

    @After
    fun stop() {
        connection.disconnectSocket2()
        server.stop()
    }

    @Test
    fun aSubscribersDirectoryListsHisCategoriesAndOpensTheirAchievements() {
        val ana = server.state.register("ana@example.org", "a", "Ana").id
        val awarded = Instant.parse("2026-11-02T10:00:00Z")
        val language = LanguageRegistry.getDefaultLanguage().id
        server.data.addAchievementCategory(language, 3, "Social")
        server.data.addAchievementCategory(language, 4, "Stage")
        server.data.award(ana, 11, null, 3, 5, 5, awarded)
        server.data.award(ana, 12, null, 3, 2, 10, null)
        server.data.award(ana, 21, null, 4, 1, 1, awarded)
        server.data.defineAchievement(11, "Night owl", 3, 2, 1)
        server.data.defineAchievement(12, "Chatterbox", 3, 1, 2)
        server.data.defineAchievement(21, "Headliner", 4, 2, 1)

        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence, SubscriberStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
                override fun getSocketPath() = "/?device=phone1"
                override fun getAuthority() = "/?device=phone1"
            }, server.url(), { true }, Dispatchers.IO), presence)))
        val db = Room.inMemoryDatabaseBuilder(app, ContactableAchievementDatabase::class.java).build()
        val commands = AchievementRepositoryImpl(connection)
        val repo = ContactableAchievementRepoImpl(login, me, db, AchievementRequestorImpl(commands, db, Dispatchers.IO), commands, Dispatchers.IO)
        connection.reconnect2()
        until { connected }
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        until { signedIn }

        val viewModel = AchievementsViewModelFactory.newInstance(app, repo, GroupRepo(null, connection, events, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao))),
            storage, DefaultAchievementPreferencesFactory(app), Dispatchers.Default)
        viewModel.start(AchievementDirectoryViewModelArgs(ana, false))

        // His profile, and one collapsed header per category with its achievements and those unlocked.
        until { viewModel.profileLiveData.value?.name == "Ana" }
        until { viewModel.itemsLiveData.value?.size == 2 }
        assertEquals(listOf(HeaderItem("Social", 3, 2, 1), HeaderItem("Stage", 4, 1, 1)), viewModel.itemsLiveData.value)

        // Opening a category lists its unlocked achievements; the cabinet filter adds those still in progress.
        viewModel.onItemClicked(viewModel.itemsLiveData.value!![0])
        until { shown(viewModel.itemsLiveData.value) == listOf("Social", "11", "Stage") }
        viewModel.toggleCabinetFilter()
        until { shown(viewModel.itemsLiveData.value) == listOf("Social", "11", "12", "Stage") }

        // A row opens its achievement's detail for this subscriber.
        viewModel.onItemClicked(viewModel.itemsLiveData.value!![1])
        assertEquals(DetailArgs(11, ana, false), viewModel.navigationEvents.value?.peekContent())
    }

    private fun shown(items: List<AchievementListItem>?) =
        items?.map { if (it is HeaderItem) it.text else (it as AchievementRowItem).achievementItem.achievement.id.toString() }

    private fun until(check: () -> Boolean) {
        repeat(200) { if (check()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        throw AssertionError("never held")
    }
}
