package com.norverex.android.audiostageadminpanel

import com.norverex.android.featureflags.FeatureFlagRepository
import com.norverex.android.base.groupevents.GroupEventRepoImpl
import com.norverex.android.base.groupevents.GroupEventDatabase
import com.norverex.android.base.groupevents.GroupEventControllerFactory
import com.norverex.android.base.groupevents.GroupEventRequestorImpl
import com.norverex.android.gui.TabStores
import com.norverex.android.preferences.SettingsViewModel
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.base.datastore.DataStoreFactory
import com.norverex.android.util.noAnalytics
import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.audio.AudioCommandsImpl
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.audiostageadminpanel.presentation.AdminPanelViewModelFactory
import com.norverex.android.audiostageadminpanel.presentation.AssignSlotWorkflow
import com.norverex.android.audiostageadminpanel.presentation.AudioStageAdminViewModel
import com.norverex.android.audiostageadminpanel.presentation.PresenterCreator
import com.norverex.android.audiostageadminpanel.presentation.ReservedSlotElement
import com.norverex.android.audiostageadminpanel.presentation.ScopedPresenterFactoryImpl
import com.norverex.android.audiostageadminpanel.presentation.SlotElement
import com.norverex.android.audiostageadminpanel.presentation.StageAdminViewModelImpl
import com.norverex.android.audiostageadminpanel.presentation.AssignSlotWorkflowFactory
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayFactory2
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayProvider
import com.norverex.android.audiostageadminpanel.presentation.gateway.GatewayInteractorFactory
import com.norverex.android.audiostageadminpanel.presentation.gateway.GatewayPresenterFactory
import com.norverex.android.audiostageadminpanel.ui.StageAdminActivity
import com.norverex.android.audiostageadminpanel.ui.StageAdminInjector
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.members.MemberRepository.MemberRepositoryFactory
import com.norverex.android.base.model.charm.storage.CharmDatabase
import com.norverex.android.base.model.charm.storage.CharmRepoImpl
import com.norverex.android.base.model.charm.storage.CharmRequestBatcher
import com.norverex.android.base.model.message.ConversationListDataFactory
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
import com.norverex.android.base.raisehands.AudioRequestRepoImpl
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.subscriptions.grouprole.GroupRoleRepository
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.di.ViewModelFactory
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.chat.audiostage.AudioStageInternalImpl
import com.norverex.android.gui.chat.audiostage.DefaultAudioStageProvider
import com.norverex.android.gui.chat.audiostage.DetectReservationExpirationInteractor
import com.norverex.android.gui.chat.audiostage.DetectUserRemovedInteractor
import com.norverex.android.gui.chat.audiostage.RecommendationsInteractor
import com.norverex.android.gui.chat.audiostage.StageEntrySource
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.gui.chat.audiostage.preferences.AudioPreferencesFactory
import com.norverex.android.gui.util.GlobalToast
import com.norverex.android.gui.util.GroupRoleSessionFactory
import com.norverex.android.gui.util.audio.AudioFocusHelper
import com.norverex.android.util.ContactableScreenRegistry
import com.norverex.android.webrtc.di.WebRtcModule
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.sources.VenueThemeSource
import dagger.android.AndroidInjector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.lang.ref.Reference
import org.bradarex.apprtc.AudioWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.webrtc.PeerConnectionFactory
import org.webrtc.WOLFPeerConnectionFactory
import java.lang.reflect.Proxy
import java.time.Duration
import javax.inject.Provider

/**
 * The stage admin panel (StageAdminActivity) as the stage opens it for a group's staff, over the chat-server
 * stand-in: slots locked, assigned and cleared, raised hands listed, accepted and cleared, and a member who is
 * not stage staff turned away.
 */
@RunWith(RobolectricTestRunner::class)
class StageAdminPanelTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    private var member: SocketConnection? = null
    private var adminScreen: ActivityController<StageAdminActivity>? = null
    private val scope = DefaultCoroutineScopeProvider()
    private var groupId = 0L
    private var owner = 0L
    private var ana = 0L
    private val me = MutableStateFlow(Subscriber(0L, ""))
    private val preferences by lazy {
        AudioPreferencesFactory.newInstance(TabStores.stage)
    }
    private val self = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    private val strings = object : StringResolver {
        override fun getString(resId: Int) = app.getString(resId)
        override fun format(resId: Int, vararg formatArgs: Any) = app.getString(resId, *formatArgs)
    }
    private val analytics = noAnalytics
    // Group roles are another part's (P13): no group here has any.
    private val noRoles = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GroupRoleRepository::class.java)) { _, method, _ ->
        flowOf(emptyList<Any>()).takeIf { method.name == "observeGroupMembers" } } as GroupRoleRepository

    @Before
    fun start() {
        server = ChatServer.start(0)
        owner = server.state.register("owner@example.org", "o", "Olga").id
        ana = server.state.register("ana@example.org", "a", "Ana").id
        groupId = server.data.createGroup("Night owls", owner).id
        server.data.join(groupId, ana, 0)
        server.stage.openStage(groupId, 3)
    }

    @After
    fun stop() {
        // The panel goes with its compositions, and their last frames run: a Compose frame left pending when the test's
        // looper is reset stalls every later test's recomposition in this JVM.
        adminScreen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        member?.disconnectSocket2()
        connection.disconnectSocket2()
        server.stop()
    }

    /** Signs in the given user on this device, opens the group's stage and then its admin panel, as the stage does for staff. */
    private fun panelFor(email: String, capabilities: Int): Pair<StageAdminActivity, AudioStageAdminViewModel> {
        val id = server.state.register(email, "p", email.substringBefore('@').replaceFirstChar { it.uppercase() }).id
        server.data.join(groupId, id, capabilities)
        me.value = Subscriber(id, "", reputation = 1f)
        connection = StandInClient.open(app, server.url(), "phone1")
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        SingletonProvider(events, login, cognito)
        // Connected once the server events listen, so the stage's pushes reach them.
        StandInClient.connect(connection)
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        // Profiles come from the server through the secondary socket, as the app's stores fetch them.
        val secondary = SecondarySocketConnector(object : SocketPathProvider {
            override fun getSocketPath() = "/?device=phone1"
            override fun getAuthority() = "/?device=phone1"
        }, server.url(), { true }, Dispatchers.IO)
        val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence, SubscriberStorage(connection, secondary, presence)))
        val groups = GroupRepo(null, connection, events, Dispatchers.IO, listOf(AsyncProfileStore(
            Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao), GroupStorage(connection, secondary)))
        val groupList = GroupListRepo(events, self, connection, groups, Dispatchers.IO)
        val members = GroupMemberListRepo(events, login, connection, subscribers, groupList, DefaultCoroutineScopeProvider())
        val charmDb = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build()
        val charms = CharmRepoImpl(charmDb, CharmRequestBatcher(connection, charmDb, Dispatchers.IO))
        val noThemes = object : VenueThemeSource { override suspend fun getVenueTheme(id: Long) = null }
        val webRtc = WOLFPeerConnectionFactory.builder().setOptions(PeerConnectionFactory.Options()).createWOLFPeerConnectionFactory()
        val hands = GatewayInteractorFactory.newInstance(events, login, AudioRequestRepoImpl(connection), groupList)
        val queue = DialogQueueImpl(app as Application, scope, self)
        val eventDb = Room.inMemoryDatabaseBuilder(app, GroupEventDatabase::class.java).build()
        val eventService = GroupEventControllerFactory.newInstance(connection, login)
        val stage = AudioStageInternalImpl(app, AudioWrapper(app), AudioFocusHelper(app), subscribers, groups, groupList,
            GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection)), noThemes,
            DefaultAudioStageProvider(app), members, AudioCommandsImpl(connection, self), StageSessionOwner(ViewModelFactory(mutableMapOf())),
            AudioRequestRepoImpl(connection), analytics, charms, login, self,
            WebRtcModule().createCallFactory(scope, webRtc), connection, events, preferences, scope,
            hands, DetectReservationExpirationInteractor(), DetectUserRemovedInteractor(), queue, RecommendationsInteractor(queue, none(FeatureFlagRepository::class.java), GroupEventRepoImpl(events, login, eventDb,
                GroupEventRequestorImpl(eventService, eventDb, Dispatchers.IO), eventService, Dispatchers.IO), scope, Dispatchers.IO, groups,
                none(SettingsViewModel::class.java), connection, SettingsDataStore(app, none(DataStoreFactory::class.java), Dispatchers.IO, scope)))
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest(email, "p", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor { true.takeIf { signedIn } }
        stage.openStage(groupId, StageEntrySource.GroupChat)
        stage.resetStage()

        // The panel's graph as its Dagger factories build it.
        val gateways = AudioStageGatewayProvider.create(AudioStageGatewayFactory2.create { stage }).get()
        val workflows = ScopedPresenterFactoryImpl.createProvider(PresenterCreator.create(Provider { gateways }, Provider { strings },
            Provider { self }, Provider { analytics })).get() as AssignSlotWorkflowFactory
        val users = GatewayPresenterFactory.newInstance(members, MemberRepositoryFactory(connection, subscribers), subscribers, charms,
            self, groups, connection, Dispatchers.IO)
        val panel = Provider<ViewModel> {
            AdminPanelViewModelFactory.newInstance(app, gateways, hands, users, groups, strings, workflows,
                GroupRoleSessionFactory(Provider { noRoles }, Provider { Dispatchers.IO }), GlobalToast(app, scope), self)
        }
        val factory = ViewModelFactory(mutableMapOf(StageAdminViewModelImpl::class.java to panel))
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            StageAdminInjector.injectViewModelFactory(it as StageAdminActivity, factory)
            StageAdminInjector.injectSettings(it, ContactableScreenRegistry())
        })

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        StageAdminActivity.launch(caller, groupId)
        val screen = Robolectric.buildActivity(StageAdminActivity::class.java, shadowOf(caller).nextStartedActivity).setup().also { adminScreen = it }.get()
        val model = StageAdminActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(screen)
        return screen to model as AudioStageAdminViewModel
    }

    private fun AudioStageAdminViewModel.slots(): List<SlotElement> = waitFor(STEP) { observeEvents().value.slots.takeIf { it.size == 3 } }

    /** The panel's list of raised hands (its requests tab), as the screen collects it. */
    private fun AudioStageAdminViewModel.raisedHands(): () -> List<Long>? {
        var hands: List<Long>? = null
        scope.scope.launch { observeReservedSlots().collect { hands = it.resource?.map { element -> element.id } } }
        return { hands }
    }

    @Test
    fun aModeratorLocksASlotForHerselfAndAssignsAnotherToTheOwner() {
        val (_, panel) = panelFor("mod@example.org", 0x2)
        val mod = me.value.id
        panel.slots()
        // Stage staff are listed on the members tab (the privileged members); picking one, then a slot, assigns it.
        panel.getNavigationTarget()(mod)
        panel.getEventSink()(1, panel.slots()[0])
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 1).locked && server.stage.slot(groupId, 1).reservedOccupierId == mod } }

        panel.getNavigationTarget()(owner)
        panel.getEventSink()(3, panel.slots()[2])
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 3).reservedOccupierId == owner } }
        assertFalse(server.stage.slot(groupId, 3).locked)
        val reserved = waitFor(STEP) { panel.observeEvents().value.slots[2] as? ReservedSlotElement }
        assertEquals(owner, reserved.reservedForUserId)
    }

    @Test
    fun aHeldSlotAsksBeforeItIsReassignedAndAReservedSlotIsClearedByAClick() {
        server.stage.slot(groupId, 2).occupierId = ana
        val (_, panel) = panelFor("mod@example.org", 0x2)
        panel.slots()
        panel.getNavigationTarget()(owner)
        panel.getEventSink()(2, panel.slots()[1])
        // Held by Ana: nothing changes until the replace prompt is confirmed.
        val workflow = (panel as StageAdminViewModelImpl).assignSlotWorkflow
        waitFor(STEP) { workflow.state.value as? AssignSlotWorkflow.ConfirmationNeeded }
        assertNull(server.stage.slot(groupId, 2).reservedOccupierId)
        panel.getTertiaryAction()()
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 2).reservedOccupierId == owner } }

        // With no one picked, a click on the reserved slot ends its reservation.
        val reserved = waitFor(STEP) { panel.observeEvents().value.slots[1] as? ReservedSlotElement }
        panel.getEventSink()(2, reserved)
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 2).reservedOccupierId == null } }
    }

    @Test
    fun aRaisedHandIsListedGivenASlotAndTheHandsAreCleared() {
        val (screen, panel) = panelFor("mod@example.org", 0x2)
        val hands = panel.raisedHands()
        member = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, "ana@example.org", "a") }
        // The repo holds the request's callback, which the ack holds only weakly: it is kept to the end.
        val requests = AudioRequestRepoImpl(member!!)
        runBlocking { requests.addUserToAudioRequests(groupId) }
        assertEquals(listOf(ana), waitFor(STEP) { hands()?.takeIf { it.isNotEmpty() } })

        // Accepted: her hand picked, then slot 2, reserves it for her.
        panel.getNavigationTarget()(ana)
        panel.getEventSink()(2, panel.slots()[1])
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 2).reservedOccupierId == ana } }

        // The close action asks first; its confirm clears every raised hand on the server.
        panel.getQuaternaryAction()()
        panel.getSecondaryAction()()
        assertEquals(emptyList<Long>(), waitFor(STEP) { hands()?.takeIf { it.isEmpty() } })
        assertTrue(runBlocking { requests.fetchAudioRequests(groupId) }.isEmpty())
        assertFalse(screen.isFinishing)
        Reference.reachabilityFence(requests)
    }

    @Test
    fun aMemberWhoIsNotStageStaffIsTurnedAway() {
        val (screen, _) = panelFor("carl@example.org", 0)
        waitFor(STEP) { true.takeIf { screen.isFinishing } }
        assertEquals(app.getString(com.norverex.android.StringResources.closePanelMessage), ShadowToast.getTextOfLatestToast())
    }

    private companion object {
        val STEP: Duration = Duration.ofMillis(50)
    }

    private inline fun <reified T> none(type: Class<T>): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> null } as T
}
