package com.norverex.android.group.grouprole

import com.norverex.android.util.noAnalytics
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.all
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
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
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.charm.storage.CharmDatabase
import com.norverex.android.base.model.charm.storage.CharmRepoImpl
import com.norverex.android.base.model.charm.storage.CharmRequestBatcher
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketPathProvider
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleProfilesInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleSubscriberSummaryInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleSubscribersInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleDatabase
import com.norverex.android.base.subscriptions.grouprole.GroupRoleLocalSourceImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleManager_Factory
import com.norverex.android.base.subscriptions.grouprole.GroupRoleSubscriberAssignInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleSubscriberUnassignInteractorImpl
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.group.grouprole.presentation.GroupRoleFactory
import com.norverex.android.group.grouprole.presentation.GroupRoleViewModel
import com.norverex.android.group.grouprole.presentation.GroupRoleViewModelImpl
import com.norverex.android.group.grouprole.presentation.RoleSummaryFactory
import com.norverex.android.gui.util.DelegatingFactory
import com.norverex.android.gui.util.ObjectFactory
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.constants.UserStatuses
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** A group's role screen (ActivityManageGroupRole), opened as the group profile opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ManageGroupRoleTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val ben = server.state.register("ben@example.org", "b", "Ben").id
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, ""))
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
    private val list = GroupListRepo(events, me, connection, groups, Dispatchers.IO)
    private val charms = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build().let { CharmRepoImpl(it, CharmRequestBatcher(connection, it, Dispatchers.IO)) }
    private val analytics = noAnalytics
    private val roles = Room.inMemoryDatabaseBuilder(app, GroupRoleDatabase::class.java).allowMainThreadQueries().build().let { db ->
        GroupRoleManager_Factory.newInstance(GetGroupRoleInteractorImpl(connection), GetGroupRoleProfilesInteractorImpl(connection),
            GroupRoleLocalSourceImpl(db), GetGroupRoleSubscribersInteractorImpl(connection, events, subscribers, Dispatchers.IO),
            GroupRoleSubscriberAssignInteractorImpl(connection), GroupRoleSubscriberUnassignInteractorImpl(connection),
            GetGroupRoleSubscriberSummaryInteractorImpl(connection), DefaultCoroutineScopeProvider(), Dispatchers.IO)
    }
    private var screen: ActivityController<out android.app.Activity>? = null

    /** The view models the screen asks its factory for (the app's graph, P18, makes them so). */
    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            GroupRoleViewModelImpl::class.java -> GroupRoleFactory.newInstance(app, roles, list, analytics, me,
                DelegatingFactory.create(ObjectFactory.create({ Dispatchers.IO }, { subscribers }, { charms }, { groups }, { me })).get(),
                connection, subscribers, charms, Dispatchers.IO)
            GroupRoleViewModel::class.java -> RoleSummaryFactory.newInstance()
            else -> throw IllegalArgumentException(modelClass.name)
        } as T
    }

    /** Frames run only as the test moves the clock: the search's spinner, an endless animation, never lets the looper idle otherwise. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        // Lets the destroyed screen's last frames run: a Compose frame left pending when the test's looper is reset
        // stalls every later test's recomposition in this JVM.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowChoreographer.setPaused(false)
        connection.disconnectSocket2()
        server.stop()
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
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            if (it is ActivitySubscriberRoleSummary) ActivitySubscriberRoleSummaryInjector.injectViewModel(it, factory)
            else ActivityManageGroupRoleInjector.injectViewModel(it as ActivityManageGroupRole, factory)
        })
    }

    private fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        val root = composeRoots(screen!!.get().window.decorView).first()
        (root as View).apply {
            forceLayout()
            measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            layout(left, top, right, bottom)
        }
        return root.semanticsOwner.unmergedRootSemanticsNode.all()
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Waits for a node showing the text, and clicks the nearest clickable node holding it. */
    private fun click(text: String) {
        val target = waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { text in it.texts() } }
        generateSequence(target) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Opens the role's screen as the group profile's roles do. */
    private fun open(roleId: Int, groupId: Long) {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ActivityManageGroupRole.launch(caller, roleId, groupId)
        screen = Robolectric.buildActivity(ActivityManageGroupRole::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    @Test
    fun theOwnerAssignsARoleToAMemberFoundBySearch() {
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        server.services.defineRole(3, "DJ", "Plays music", "#123456")
        server.services.addGroupRole(cats.id, 3, 2)
        signIn()
        waitFor(Duration.ofMillis(50)) { list.getStatus(cats.id)?.takeIf { it == UserStatuses.OWNER } }

        // The role's screen, as the group profile's roles open it: its seats, all empty.
        open(3, cats.id)
        waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { "0 of 2 seats taken" in it.texts() } }

        // An empty seat opens the member search; Ben is found by his name and given the seat.
        click("Empty")
        // The search destination clears the term each time it is composed, and it is composed again as the screen's
        // transition ends: the term is typed once the role's screen has gone and a few more frames have run.
        var settled = 0
        val field = waitFor(Duration.ofMillis(50)) {
            nodes().takeIf { all -> all.none { "0 of 2 seats taken" in it.texts() } && ++settled > 10 }
                ?.firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
        }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Be"))
        click("Ben")

        // Back on the role, the seat is his.
        waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { "1 of 2 seats taken" in it.texts() } }
        waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { "Ben" in it.texts() } }
        assertEquals("Role assigned", waitFor(Duration.ofMillis(50)) { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun aMembersRoleSummaryListsTheGroupsWhereSheHoldsIt() {
        val cats = server.data.createGroup("Cats", ana)
        server.services.defineRole(3, "DJ", "Plays music", "#123456")
        server.services.addGroupRole(cats.id, 3, 2)
        server.services.giveRole(cats.id, 3, ana)
        signIn()
        // Her profile's channel-roles section has listed the role (and so stored it) before its row is tapped.
        val listed = kotlinx.coroutines.CoroutineScope(Dispatchers.IO).async { roles.observeSubscriberRoles(ana).first { it.isNotEmpty() } }
        waitFor(Duration.ofMillis(50)) { listed.takeIf { it.isCompleted } }

        // Opened for a result, as her profile's channel-roles row opens it.
        val caller = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        val launcher = caller.activityResultRegistry.register("roles", androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) {}
        ActivitySubscriberRoleSummary.launch(caller, launcher, ana, 3)
        screen = Robolectric.buildActivity(ActivitySubscriberRoleSummary::class.java, shadowOf(caller).nextStartedActivity).setup()

        waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { "#${cats.id}" in it.texts() } }
        waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { "Cats" in it.texts() } }
    }
}
