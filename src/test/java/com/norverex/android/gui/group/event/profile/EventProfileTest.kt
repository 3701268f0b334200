package com.norverex.android.gui.group.event.profile

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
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
import com.norverex.android.base.groupevents.GroupEventControllerFactory
import com.norverex.android.base.groupevents.GroupEventDatabase
import com.norverex.android.base.groupevents.GroupEventRepoImpl
import com.norverex.android.base.groupevents.GroupEventRepositoryFactory
import com.norverex.android.base.groupevents.GroupEventRequestorImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.metadata.storage.UrlBlacklistDatabase
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepoImpl
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.util.ContextTracker
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.dialogqueue.DialogQueueManagerFactory
import com.norverex.android.dialogqueue.DialogQueueViewModel
import com.norverex.android.gui.group.event.UserPermissionsInGroup
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.service.RemoteConfig
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.texts
import com.norverex.android.util.linkRouter
import com.norverex.android.util.noAnalytics
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** An event's page (ActivityGroupEventProfile), opened as the lineups' rows and event links open it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventProfileTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val ben = server.state.register("ben@example.org", "b", "Ben").id
    private val owls = server.data.createGroup("Night owls", ana)
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ben, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    private val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
    private val secondary = SecondarySocketConnector(object : SocketPathProvider {
        override fun getSocketPath() = "/?device=phone1"
        override fun getAuthority() = "/?device=phone1"
    }, server.url(), { true }, Dispatchers.IO)
    private val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
        login, events, listOf(presence, SubscriberStorage(connection, secondary, presence)))
    private val groups = GroupRepo(null, connection, events, Dispatchers.IO, listOf(
        AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao), GroupStorage(connection, secondary)))
    private val members = GroupMemberListRepo(events, login, connection, subscribers, GroupListRepo(events, me, connection, groups, Dispatchers.IO),
        DefaultCoroutineScopeProvider())
    private val db = Room.inMemoryDatabaseBuilder(app, GroupEventDatabase::class.java).build()
    private val service = GroupEventControllerFactory.newInstance(connection, login)
    private val requestor = GroupEventRequestorImpl(service, db, Dispatchers.IO)
    private val eventRepo = GroupEventRepoImpl(events, login, db, requestor, service, Dispatchers.IO)
    private val store = GroupEventRepositoryFactory.newInstance(service, db, requestor)
    private val router = linkRouter(app, connection, events, me, noAnalytics)
    private val queue = DialogQueueImpl(app, DefaultCoroutineScopeProvider(), me)
    private val soon = Instant.now().plus(Duration.ofDays(70))
    private var screen: ActivityController<ActivityGroupEventProfile>? = null

    /** The view models the screen asks its factory for (the app's graph, P18, makes them so). */
    private val factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
            DialogQueueViewModel::class.java -> DialogQueueManagerFactory.newDialogQueueManager(queue, router)
            else -> GroupEventProfileViewModelFactory.newInstance(app, groups, subscribers, eventRepo, store,
                UserPermissionsInGroup(me, groups, members), router, me, ContextTracker(),
                UrlBlacklistRepoImpl(connection, Room.inMemoryDatabaseBuilder(app, UrlBlacklistDatabase::class.java).build(), Dispatchers.IO, Dispatchers.Default))
        })!!
    }

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        // Lets the destroyed screen's last frames run before the looper is reset
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connection.disconnectSocket2()
        server.stop()
    }

    private fun signIn(email: String, password: String, id: Long) {
        me.flow.value = Subscriber(id, "")
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest(email, password, 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
        val sheets = InfoSheetsManager(RemoteConfig(DefaultCoroutineScopeProvider(), Dispatchers.IO),
            Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(), app, login, DefaultCoroutineScopeProvider(), Dispatchers.IO, queue)
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            if (it is ActivityGroupEventProfile) {
                GroupEventProfileMembersInjector.injectAnalytics(it, noAnalytics)
                GroupEventProfileMembersInjector.injectViewModelFactory(it, factory)
                GroupEventProfileMembersInjector.injectInfoSheetsManager(it, sheets)
            }
        })
    }

    /** Opens the event's page as a lineup row or an event link does. */
    private fun open(eventId: Long) {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        caller.startActivity(ActivityGroupEventProfile.createIntentForId(caller, eventId))
        screen = Robolectric.buildActivity(ActivityGroupEventProfile::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    private fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        val decor = screen!!.get().window.decorView
        (composeRoots(decor).first() as View).apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        return composeRoots(decor).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    }

    /** Waits for the page's texts to pass [check], and tells what it showed when they never do. */
    private fun shown(check: (List<String>) -> Boolean): List<String> {
        val texts = { nodes().let { composeTexts(screen!!.get().window.decorView) } }
        return try { waitFor(Duration.ofMillis(50)) { texts().takeIf(check) } } catch (e: AssertionError) { throw AssertionError("shown: ${texts()}", e) }
    }

    private fun click(text: String) = nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null && text in it.texts() }
        .config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun theEventsPageShowsItsGroupAndCreatorAndAddsItToMyEvents() {
        server.data.join(owls.id, ben, 0)
        val poetry = server.data.addEvent(owls.id, ana, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3)
        signIn("ben@example.org", "b", ben)
        open(poetry.id)

        shown { "Night owls" in it && "Ana" in it && "Add to my events" in it }

        // Added (`subscriber group event add`): the server holds it on the member's list, and the page offers its removal.
        click("Add to my events")
        shown { "Remove from my events" in it }
        assertTrue(server.data.attends(ben, poetry.id))

        click("Remove from my events")
        shown { "Add to my events" in it }
        assertFalse(server.data.attends(ben, poetry.id))
    }
}
