package com.norverex.android.gui.chat.audiostage

import com.norverex.android.featureflags.FeatureFlagRepository
import com.norverex.android.base.groupevents.GroupEventRepoImpl
import com.norverex.android.base.groupevents.GroupEventDatabase
import com.norverex.android.base.groupevents.GroupEventControllerFactory
import com.norverex.android.base.groupevents.GroupEventRequestorImpl
import com.norverex.android.gui.TabStores
import com.norverex.android.preferences.SettingsViewModel
import android.app.Application
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.tip.TipService
import com.norverex.android.base.tip.TipAddParams
import com.norverex.android.base.model.tip.Tip
import com.norverex.android.base.model.tip.TipContextStage
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.chat.tipping.AudioStageTipReceiverWidget
import callback.ResponseCallback
import android.graphics.Bitmap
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
import com.norverex.android.R
import com.norverex.android.base.profiles.SubscriberUtils
import androidx.databinding.DataBindingUtil
import com.norverex.android.databinding.AudioStageBinding
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayFactory2
import com.norverex.android.audiostageadminpanel.presentation.gateway.GatewayInteractorFactory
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
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.GroupStorage
import com.norverex.android.base.raisehands.AudioRequestRepoImpl
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.di.ViewModelFactory
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotImpl
import com.norverex.android.gui.chat.audiostage.preferences.AudioPreferencesFactory
import com.norverex.android.gui.chat.audiostage.service.KeepAudioAliveService
import com.norverex.android.gui.chat.audiostage.service.KeepAudioAliveServiceMembersInjector
import com.norverex.android.gui.chat.audiostage.service.StageBinder
import com.norverex.android.notification.v2.NotificationRepository
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import dagger.android.HasAndroidInjector
import dagger.android.AndroidInjector
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.norverex.android.gui.util.audio.AudioFocusHelper
import com.norverex.android.webrtc.di.WebRtcModule
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.sources.VenueThemeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.bradarex.apprtc.AudioWrapper
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase
import com.norverex.android.base.model.setting.storage.UserPreferencesImpl
import com.norverex.android.base.model.tip.storage.TipDatabase
import com.norverex.android.base.subscriptions.CreditBalanceRepoImpl
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.tip.TipRepoImpl
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.gui.chat.BroadcastBarHandlerViewModel
import com.norverex.android.gui.chat.ChatViewModel
import com.norverex.android.gui.dialog.AudioSlotActionBottomSheet
import com.norverex.android.gui.dialog.AudioSlotActionBottomSheetViewModelImpl
import com.norverex.android.gui.tipping.SendTipViewModelImpl
import com.norverex.android.gui.tipping.TipController_Factory
import com.norverex.android.gui.util.ExpiringCacheFactory
import com.norverex.android.util.message.MultiMediaMessageController
import com.norverex.core.controller.contactlist.ContactListService
import com.norverex.core.controller.group.GroupService
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.group.profile.AmLegitMemberInteractorImpl
import com.norverex.android.gui.group.profile.BecameMemberInteractorImpl
import com.norverex.android.gui.group.profile.ProfileViewModelFactory
import com.norverex.core.controller.message.MessageControllerFactory
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.datastore.DataStoreFactory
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
import org.webrtc.PeerConnectionFactory
import org.webrtc.WOLFPeerConnectionFactory
import java.lang.reflect.Proxy
import com.norverex.android.chat.presentation.ChatPresenterFactory
import java.time.Instant
import javax.inject.Provider
import android.media.MediaFormat
import android.net.Uri
import com.norverex.android.base.repos.audiostage.DjDeckTrackPickerRepoImpl
import com.norverex.android.base.sounds.TracksDatabase
import com.norverex.android.deck.AudioStageDeckFactory
import com.norverex.android.deck.DeckControllerFactory
import com.norverex.android.deck.DeckGroupFactory
import com.norverex.android.deck.DeckManagerFactory
import com.norverex.android.deck.DjDeckViewModel
import com.norverex.android.deck.DjDeckViewModelImpl
import com.norverex.android.deck.MasterRowViewModel
import com.norverex.android.deck.StageDeckViewModel
import com.norverex.android.gui.group.event.UserPermissionsInGroup
import com.norverex.android.util.CachingProxyHelper
import java.io.File
import android.os.Vibrator
import androidx.lifecycle.ViewModel
import com.norverex.android.base.sounds.SoundDatabase
import com.norverex.android.deck.DeckPlayerFactory
import com.norverex.android.deck.DeckSelectionFactory
import com.norverex.android.deck.MicRowViewModelImpl
import com.norverex.android.deck.PttController.PttState
import com.norverex.android.deck.DeckSourceFactory
import com.norverex.android.deck.SoundDeckFactory
import com.norverex.android.deck.SoundsRowViewModelImpl
import com.norverex.android.deck.DeckControlsViewModelImpl
import com.norverex.android.deck.VibratorDeckFactory
import com.norverex.android.gui.dj.AudioStageViewModelFactory
import com.norverex.android.base.repos.audiostage.SoundStageDaoFactory
import com.norverex.android.base.repos.audiostage.SoundStageFactory
import kotlinx.coroutines.flow.first
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import org.webrtc.JniCommon
import org.webrtc.audio.WOLFJavaBufferMixerInput
import org.webrtc.audio.WOLFJavaBufferMixerInputObserver
import android.widget.FrameLayout
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norverex.android.gui.chat.audiostage.djdeck.DJDeckFragment
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragmentMembersInjector
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment2
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckViewMembersInjector
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckViewModelFactory
import com.norverex.android.gui.group.change.stages.GroupStagesFactory
import com.norverex.android.gui.util.GlobalToast
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.core.repositories.VenueDescriptorCache
import com.norverex.core.sources.VenueDescriptorSocketSource
import org.robolectric.shadows.ShadowToast
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots

/**
 * The stage's core (AudioStageInternalImpl) as a group chat opens it, for a signed-in user over the
 * chat-server stand-in: joining the stage, taking a slot from its menu, broadcasting, muting, leaving;
 * and the slots it refuses (one another holds, a stage whose group she is not in).
 */
@RunWith(RobolectricTestRunner::class)
class AudioStageCoreTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    private val scope = DefaultCoroutineScopeProvider()
    private var groupId = 0L
    private var bo = 0L
    private val me = MutableStateFlow(Subscriber(0L, ""))
    // The stage session's view models (the deck's rows), as the app's graph would map them.
    private val viewModels = mutableMapOf<Class<out ViewModel>, Provider<ViewModel>>()
    private val sessions = StageSessionOwner(ViewModelFactory(viewModels))
    private val webRtc = WOLFPeerConnectionFactory.builder().setOptions(PeerConnectionFactory.Options()).createWOLFPeerConnectionFactory()
    private lateinit var groups: GroupRepo
    private lateinit var audio: GroupAudioRepository
    // The app holds one stage data store: the graph's.
    private val stageStore by lazy { TabStores.stage }
    private val preferences by lazy { AudioPreferencesFactory.newInstance(stageStore) }
    private lateinit var members: GroupMemberListRepo
    private lateinit var wiring: List<Any>
    private val self = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }

    @Before
    fun start() {
        server = ChatServer.start(0)
        bo = server.state.register("bo@example.org", "b", "Bo").id
        val owner = server.state.register("owner@example.org", "o", "Owner").id
        groupId = server.data.createGroup("Night owls", owner).id
        server.data.join(groupId, bo, 0)
        server.stage.openStage(groupId, 3)
    }

    @After
    fun stop() {
        sessions.releaseScope()
        connection.disconnectSocket2()
        server.stop()
    }

    /** The stage as the app builds it, for the given user signed in on this device. */
    private fun stageFor(email: String, capabilities: Int?, beforeJoin: (AudioStageInternalImpl) -> Unit = {}): AudioStageInternalImpl {
        val id = server.state.register(email, "p", email.substringBefore('@')).id
        if (capabilities != null) server.data.join(groupId, id, capabilities)
        me.value = Subscriber(id, "", reputation = 1f)
        connection = StandInClient.open(app, server.url(), "phone1")
        StandInClient.connect(connection)
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        SingletonProvider(events, login, cognito)
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence))
        groups = GroupRepo(null, connection, events, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao),
                GroupStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
                    override fun getSocketPath() = "/?device=phone1"
                    override fun getAuthority() = "/?device=phone1"
                }, server.url(), { true }, Dispatchers.IO))))
        val groupList = GroupListRepo(events, self, connection, groups, Dispatchers.IO)
        wiring = listOf(login, events, subscribers, groupList, AckRequestFactory(ConversationListDataFactory(), cognito))
        members = GroupMemberListRepo(events, login, connection, subscribers, groupList, DefaultCoroutineScopeProvider())
        val charms = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build()
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, _, _ -> null } as InfoSheetCallbacks
        val io = Dispatchers.IO
        val noThemes = object : VenueThemeSource { override suspend fun getVenueTheme(id: Long) = null }
        val queue = DialogQueueImpl(app as Application, scope, self)
        val eventDb = Room.inMemoryDatabaseBuilder(app, GroupEventDatabase::class.java).build()
        val eventService = GroupEventControllerFactory.newInstance(connection, login)
        val stage = AudioStageInternalImpl(app, AudioWrapper(app), AudioFocusHelper(app), subscribers, groups, groupList,
            GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection)).also { audio = it }, noThemes,
            DefaultAudioStageProvider(app), members, AudioCommandsImpl(connection, self), sessions,
            AudioRequestRepoImpl(connection), analytics, CharmRepoImpl(charms, CharmRequestBatcher(connection, charms, io)), login, self,
            WebRtcModule().createCallFactory(scope, webRtc), connection, events, preferences, scope,
            GatewayInteractorFactory.newInstance(events, login, AudioRequestRepoImpl(connection), groupList),
            DetectReservationExpirationInteractor(), DetectUserRemovedInteractor(), queue, RecommendationsInteractor(queue, none(FeatureFlagRepository::class.java), GroupEventRepoImpl(events, login, eventDb,
                GroupEventRequestorImpl(eventService, eventDb, Dispatchers.IO), eventService, Dispatchers.IO), scope, Dispatchers.IO, groups,
                none(SettingsViewModel::class.java), connection, SettingsDataStore(app, none(DataStoreFactory::class.java), Dispatchers.IO, scope)))
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest(email, "p", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor { true.takeIf { signedIn } }
        beforeJoin(stage)
        // The group chat opens the group's stage and joins it: one slot per slot of the server's stage.
        stage.openStage(groupId, StageEntrySource.GroupChat)
        stage.resetStage()
        assertTrue(stage.isStageActive)
        return stage
    }

    /** A screen that shows the stage's dialogs and injects them, as the group chat does. */
    class StageHost : AppCompatActivity(), HasAndroidInjector {
        lateinit var stage: AudioStageInternal
        override fun androidInjector() = AndroidInjector<Any> {
            if (it is ConfirmLeaveStageDialog) ControllerMembersInjector.injectField(it, stage)
            else FragmentMembersInjector.injectField(it as ConfirmEndStageDialog, stage)
        }
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    /** Shows one of the stage's confirm dialogs on a host screen and confirms it. */
    private fun confirm(dialog: DialogFragment, stage: AudioStageInternal) {
        val host = Robolectric.buildActivity(StageHost::class.java).setup().get()
        host.stage = stage
        dialog.show(host.supportFragmentManager, "confirm")
        shadowOf(Looper.getMainLooper()).idle()
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aMemberOpensTheStageTakesASlotBroadcastsMutesAndLeaves() {
        val stage = stageFor("ana@example.org", 0)
        val ana = me.value.id
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        // The slot menu's "join": the server gives her slot 2 and she broadcasts from it.
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { server.stage.slot(groupId, 2).occupierId == ana && stage.focusedSlotId == 2 } }
        waitFor { true.takeIf { server.stage.slot(groupId, 2).connectionState == "CONNECTED" } }
        waitFor { true.takeIf { (stage.slotList[1] as AudioSlotImpl).isBroadcasting.value } }

        // "Mute" from the menu tells the stage; her slot shows muted.
        stage.canOpenSlotMenu(R.id.muteSlot, 2)
        waitFor { true.takeIf { server.stage.slot(groupId, 2).occupierMuted } }

        // Leaving the stage (its confirm dialog) ends her broadcast and frees her slot; closing ends her session.
        confirm(ConfirmLeaveStageDialog(), stage)
        waitFor { true.takeIf { server.stage.slot(groupId, 2).occupierId == null } }
        assertFalse((stage.slotList[1] as AudioSlotImpl).isBroadcasting.value)
        stage.close()
        assertFalse(stage.isStageActive)
    }

    @Test
    fun theChatsStageShowsTheMemberWhoTookASlotInItsSeat() {
        val stage = stageFor("ana@example.org", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        // The chat's header as the chat screen's binding joins it: the stage's layout, handed the stage.
        val host = Robolectric.buildActivity(StageHost::class.java).setup().get()
        val header = DataBindingUtil.inflate<AudioStageBinding>(host.layoutInflater, R.layout.audio_stage, null, false)
        header.lifecycleOwner = host
        header.setAudioStage(stage)
        val ana = me.value.id
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { server.stage.slot(groupId, 2).occupierId == ana } }
        // Her seat names her (by her id until her profile comes) and shows her avatar; the free first seat shows none.
        waitFor { true.takeIf { header.executePendingBindings(); header.seatTwo.highlightAvatar.visibility == View.VISIBLE } }
        assertTrue(header.seatTwo.nameText.text.toString(), header.seatTwo.nameText.text.toString() in setOf("ana", SubscriberUtils.idLabel(ana)))
        assertEquals(View.GONE, header.seatOne.highlightAvatar.visibility)
    }

    @Test
    fun aTipSentOnStageReachesTheChatsStageAsTipsForTheTippedMembersSeat() {
        server.stage.slot(groupId, 2).occupierId = bo
        val image = File(app.cacheDir, "rose.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        server.data.defineCharm(7, "rose", 5, "file://" + image.path)
        val stage = stageFor("ana@example.org", 0)
        server.services.grantCredits(me.value.id, 100)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        waitFor { stage.slotList[1].occupierProfile.value?.takeIf { it.id == bo } }
        val (login, events, subscribers) = wiring
        login as LoginController; events as ServerEventController; subscribers as PresenceProfileStorage
        // The app makes its events controller before it connects; here the socket came first, so the controller starts listening now.
        events.onStateChanged(com.norverex.connection.ConnectionState.CONNECTED, 0)
        val charms = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build().let { CharmRepoImpl(it, CharmRequestBatcher(connection, it, Dispatchers.IO)) }
        val tips = TipRepoImpl(app, events, login, connection, subscribers, Room.inMemoryDatabaseBuilder(app, TipDatabase::class.java).build(), charms)
        val chat = ChatViewModel(self, SettingsDataStore(app, none(DataStoreFactory::class.java), Dispatchers.IO, scope), none(MessageStore::class.java),
            stage, (wiring[3] as GroupListRepo).let { ProfileViewModelFactory.newInstance(app, groups, self, none(StringResolver::class.java),
                none(GroupService::class.java), it, AmLegitMemberInteractorImpl(it), BecameMemberInteractorImpl()) }, MultiMediaMessageController(app, self, none(MessageStore::class.java), SpamFilterController(ContactListRepo(events, self,
                connection, subscribers, com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)), connection, self, events), scope, Dispatchers.IO),
            none(ChatPresenterFactory::class.java), charms, tips)
        chat.setContactable(Group(groupId, ""))

        // Ana tips Bo two roses on stage: the chat hands its stage two tips for his seat, the second, with the rose's image.
        tips.addTipAsync(TipAddParams(ContactableIdentifier(groupId, true), bo, TipContextStage, listOf(Tip(7, 2))), ResponseCallback<Any, Any> { _, _ -> })
        val tip = AudioStageTipReceiverWidget.SlotTip(2, "file://" + image.path)
        assertEquals(listOf(tip, tip), waitFor { chat.tipSlotsFlow.value })
    }

    @Test
    fun aSlotAnotherHoldsOrAGroupSheIsNotInIsRefused() {
        server.stage.slot(groupId, 1).occupierId = bo
        val stage = stageFor("ana@example.org", 0)
        stage.slotStates.observeForever { }
        assertEquals(listOf(AudioSlotState.OCCUPIED, AudioSlotState.EMPTY, AudioSlotState.EMPTY),
            waitFor { stage.slotStates.value?.takeIf { it.size == 3 } })
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        stage.canOpenSlotMenu(R.id.joinSlot, 1)
        assertEquals("The slot could not be changed", waitFor { stage.messages.value?.peekContent() })
        assertEquals(bo, server.stage.slot(groupId, 1).occupierId)
        assertNull(stage.focusedSlotId)
        stop()

        start()
        // Not in the group: the stage refuses her its slots, so there is no slot to take.
        val outsider = stageFor("carl@example.org", null)
        assertEquals("Could not join the stage", waitFor { outsider.messages.value?.peekContent() })
        assertTrue(outsider.slotList.isEmpty())
    }

    @Test
    fun theStaffReserveClearAndLockSlotsFromTheAdminPanelsGateway() {
        server.stage.slot(groupId, 3).reservedOccupierId = bo
        server.stage.slot(groupId, 3).reservedExpiresAt = Instant.now().plusSeconds(60)
        // A moderator (stage staff) opens the stage; the admin panel's gateway mirrors its slots.
        val stage = stageFor("mod@example.org", 0x2)
        val gateway = AudioStageGatewayFactory2.newInstance(stage, scope.scope)
        assertEquals(bo, waitFor { gateway.slots.value.takeIf { it.size == 3 } }[2].reservedUserId)
        waitFor { (stage.slotList[2] as AudioSlotImpl).avatarInfo.value?.takeIf { it.id == bo } }

        runBlocking { gateway.reserveSlot(2, bo) }
        assertEquals(bo, server.stage.slot(groupId, 2).reservedOccupierId)
        runBlocking { gateway.clearSlot(3) }
        assertNull(server.stage.slot(groupId, 3).reservedOccupierId)
        runBlocking { gateway.closeSlot(1) }
        waitFor { true.takeIf { server.stage.slot(groupId, 1).locked } }
    }

    @Test
    fun theKeepAliveServiceShowsTheGroupsStageAndItsCloseActionEndsTheStage() {
        val notifications = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NotificationRepository::class.java)) { _, _, _ -> null } as NotificationRepository
        val injector = NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }
        lateinit var service: org.robolectric.android.controller.ServiceController<KeepAudioAliveService>
        val stage = stageFor("ana@example.org", 0) { stage ->
            injector.set(app, AndroidInjector<Any> {
                KeepAudioAliveServiceMembersInjector.injectApplication(it as KeepAudioAliveService, app)
                KeepAudioAliveServiceMembersInjector.injectAudioSession(it, StageBinder(app, notifications, groups))
                KeepAudioAliveServiceMembersInjector.injectAudioStage(it, stage)
            })
            service = Robolectric.buildService(KeepAudioAliveService::class.java).create()
            injector.set(app, null)
            // The host hands the service's binder to the stage as the stage binds it.
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, KeepAudioAliveService::class.java),
                service.get().onBind(Intent()))
        }
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notification = waitFor { shown.getNotification(-1999998800)?.takeIf { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "[Night owls]" } }

        // The notification's close action closes the stage; the service then ends.
        notification.actions[0].actionIntent.send()
        waitFor { true.takeIf { !stage.isStageActive } }
        service.destroy()
        assertFalse(KeepAudioAliveService.running.get())
    }

    @Test
    fun theStaffEndTheStageFromItsDialogWhichEndsEveryonesBroadcast() {
        server.stage.slot(groupId, 1).occupierId = bo
        val stage = stageFor("mod@example.org", 0x2)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        waitFor { (stage.slotList[0] as AudioSlotImpl).clickInfo?.occupierId?.takeIf { it == bo } }
        confirm(ConfirmEndStageDialog(), stage)
        waitFor { true.takeIf { server.stage.slot(groupId, 1).occupierId == null } }
    }

    /** A screen that shows the stage's slot sheet as the group chat does, and injects it. */
    class SheetHost : AppCompatActivity(), HasAndroidInjector {
        lateinit var inject: (AudioSlotActionBottomSheet) -> Unit
        override fun androidInjector() = AndroidInjector<Any> { inject(it as AudioSlotActionBottomSheet) }
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(ThemeHelper.getThemeResId(this))
            super.onCreate(savedInstanceState)
        }
    }

    /** The slot sheet's members, as its members injector (P18) is to set them; its tipping row on the app's tip sender. */
    private fun injectSheet(sheet: AudioSlotActionBottomSheet, chat: ChatViewModel, contacts: ContactListRepo) {
        val (login, events, subscribers, groupList, acks) = wiring
        login as LoginController; events as ServerEventController; subscribers as PresenceProfileStorage
        val io = Dispatchers.IO
        val charms = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build().let { CharmRepoImpl(it, CharmRequestBatcher(connection, it, io)) }
        val tips = TipRepoImpl(app, events, login, connection, subscribers, Room.inMemoryDatabaseBuilder(app, TipDatabase::class.java).build(), charms)
        // The tip sender's own conversation listeners are not this job: they take events from a connection that never connects.
        val idle = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, StandInClient.open(app, server.url(), "idle"))
        val messages = MessageControllerFactory.newInstance(connection, acks as AckRequestFactory, self, login, none(MessageStore::class.java),
            tips, none(InfoSheetCallbacks::class.java), null, idle, ConnectionStateHolder(app))
        val preferences = UserPreferencesImpl(app, self, Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(), scope, io)
        sheet.dialogQueue = DialogQueueImpl(app as Application, scope, self)
        sheet.userPreferences = preferences
        sheet.viewModelFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
                ChatViewModel::class.java -> chat
                AudioSlotActionBottomSheetViewModelImpl::class.java -> AudioSlotActionBottomSheetViewModelImpl(app, self, subscribers, members,
                    contacts, BlockedListRepo(events, self, connection, subscribers), groupList as GroupListRepo, none(FavoriteManager::class.java),
                    none(ContactListService::class.java), none(ExpiringCacheFactory::class.java), io, none(InfoSheetCallbacks::class.java))
                else -> TipController_Factory.newInstance(app, tips, SendTipViewModelImpl(app, preferences, CreditBalanceRepoImpl(events, self, connection), messages, tips))
            })!!
        }
    }

    /** What the job does not reach, as an empty implementation of its interface. */
    private inline fun <reified T> none(type: Class<T>): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> null } as T

    @Test
    fun aMemberTapsAFreeSlotAndTakesItThroughTheSlotSheetTheChatOpens() {
        val stage = stageFor("ana@example.org", 0)
        val ana = me.value.id
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // The chat's group, as the chat screen loads it (the repo holds its callbacks weakly: the test holds this one).
        var group: Group? = null
        val loaded = object : ProfileCallback<Group> {
            override fun onProfileUnavailable(profileId: Long) {}
            override fun onProfileLoaded(profile: Group) { group = profile }
            override fun onProfileUpdated(profile: Group) { group = profile }
        }
        groups.requestProfile(groupId, loaded, false)
        val (login, events, subscribers) = wiring
        login as LoginController; events as ServerEventController; subscribers as PresenceProfileStorage
        val contacts = ContactListRepo(events, self, connection, subscribers,
            com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection))
        val uploads = MultiMediaMessageController(app, self, none(MessageStore::class.java),
            SpamFilterController(contacts, connection, self, events), scope, Dispatchers.IO)
        val chat = ChatViewModel(self, SettingsDataStore(app, none(DataStoreFactory::class.java), Dispatchers.IO, scope),
            none(MessageStore::class.java), stage, (wiring[3] as GroupListRepo).let { ProfileViewModelFactory.newInstance(app, groups, self,
                none(StringResolver::class.java), none(GroupService::class.java), it, AmLegitMemberInteractorImpl(it), BecameMemberInteractorImpl()) },
            uploads, none(ChatPresenterFactory::class.java),
            none(CharmRepo::class.java), none(TipService::class.java))
        val host = Robolectric.buildActivity(SheetHost::class.java).setup().get()
        host.inject = { injectSheet(it, chat, contacts) }

        // The chat's tap on the free second slot opens its sheet, which offers to take it.
        val slot = waitFor { (stage.slotList[1] as AudioSlotImpl).clickInfo }
        chat.showAudioSlotDialog(host.supportFragmentManager, slot, waitFor { group.takeIf { loaded.hashCode() != 0 } }, false)
        val sheet = waitFor { host.supportFragmentManager.fragments.firstOrNull { it is AudioSlotActionBottomSheet } as AudioSlotActionBottomSheet? }
        shadowOf(Looper.getMainLooper()).idle()
        val take = sheet.requireView().findViewById<View>(R.id.tipAmountFour)
        assertTrue(take.isShown)
        take.performClick()
        waitFor { true.takeIf { server.stage.slot(groupId, 2).occupierId == ana && stage.focusedSlotId == 2 } }
    }

    /** WebRTC's native mixer can't load in the JVM: the samples handed to a slot's mixer inputs are recorded here. */
    @Implements(WOLFJavaBufferMixerInput::class)
    class MixerNatives {
        companion object {
            val mixed = mutableListOf<Short>()
            @JvmStatic @Implementation fun nativeCreateWOLFBufferMixerInput() = 1L
            @JvmStatic @Implementation fun nativeAddSamples(p: Long, samples: ShortArray, rate: Int, channels: Int) { mixed += samples.toList() }
            @JvmStatic @Implementation fun nativeSetGain(p: Long, gain: Float) {}
            @JvmStatic @Implementation fun nativeRegisterObserver(p: Long, o: Long) {}
        }
    }

    @Implements(WOLFJavaBufferMixerInputObserver::class)
    class ObserverNatives {
        companion object { @JvmStatic @Implementation fun nativeCreateWOLFBufferMixerInputObserver(o: WOLFJavaBufferMixerInputObserver) = 2L }
    }

    /** A row of the deck for the user signed in on the stage, as the stage session hands it out. */
    private fun <T : ViewModel> deckRow(stage: AudioStageInternalImpl, row: Class<T>): T {
        val db = Room.inMemoryDatabaseBuilder(app, SoundDatabase::class.java).build()
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, _, _ -> null } as InfoSheetCallbacks
        val volume = { VibratorDeckFactory.newInstance(app.getSystemService(Vibrator::class.java)) }
        viewModels[DeckControlsViewModelImpl::class.java] = Provider { DeckSourceFactory.newInstance(SoundDeckFactory.newInstance(self, db), Dispatchers.IO, app) }
        viewModels[SoundsRowViewModelImpl::class.java] = Provider {
            DeckPlayerFactory.newInstance(app, sessions, Dispatchers.IO, analytics, volume(), stage,
                AudioStageViewModelFactory.newInstance(app, preferences, SoundStageDaoFactory.newInstance(db), SoundStageFactory.newInstance(db), self, Dispatchers.IO))
        }
        viewModels[MicRowViewModelImpl::class.java] = Provider { DeckSelectionFactory.newInstance(volume(), stage, sessions, Dispatchers.IO) }
        val tracks = DjDeckTrackPickerRepoImpl(Room.inMemoryDatabaseBuilder(app, TracksDatabase::class.java).build(), scope, Dispatchers.IO)
        val noThemes = object : VenueThemeSource { override suspend fun getVenueTheme(id: Long) = null }
        viewModels[MasterRowViewModel::class.java] = Provider {
            DeckGroupFactory.newInstance(app, groups, volume(), UserPermissionsInGroup(self, groups, members), stage, analytics, noThemes, Dispatchers.IO)
        }
        viewModels[DjDeckViewModel::class.java] = Provider {
            DeckControllerFactory.newInstance(app, stageStore, volume(), sessions, tracks, CachingProxyHelper(app), stage, analytics, scope, Dispatchers.IO)
        }
        viewModels[StageDeckViewModel::class.java] = Provider {
            DeckManagerFactory.newInstance(app, stageStore, volume(), sessions, tracks, CachingProxyHelper(app), stage, analytics, scope, Dispatchers.IO)
        }
        viewModels[DjDeckViewModelImpl::class.java] = Provider { AudioStageDeckFactory.newInstance(sessions, tracks, Dispatchers.IO, analytics) }
        return runBlocking { sessions.getScopedViewModel(row).first()!! }
    }

    /** The deck's sound pads, loaded with the app's sounds. */
    private fun soundPads(stage: AudioStageInternalImpl): SoundsRowViewModelImpl {
        val pads = deckRow(stage, DjDeckViewModelImpl::class.java).soundsRowViewModel as SoundsRowViewModelImpl
        // The chat's deck bar hands the deck the sounds of the app's list as it shows the deck.
        BroadcastBarHandlerViewModel(sessions).showDjDeck(app, true)
        waitFor { (pads.tracksFlow.value as List<*>).takeIf { it.size == 5 } }
        // The host decodes the first pad's sound (applause) to these samples.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app.assets.openFd("applause_01.m4a")),
            MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1), byteArrayOf(1, 0, 2, 0, 3, 0, 4, 0))
        MixerNatives.mixed.clear()
        return pads
    }

    @Test
    @Config(instrumentedPackages = ["org.webrtc"], shadows = [MixerNatives::class, ObserverNatives::class])
    fun aPadOnTheDeckPlaysIntoTheStreamOfTheSlotSheHoldsAndNowhereWithoutOne() {
        val stage = stageFor("ana@example.org", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        val pads = soundPads(stage)
        // With no slot of hers, the pad plays (its decoding runs out) but reaches no stream.
        pads.onTrackChanged(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, pads.stateFlow.value[1])
        assertTrue(MixerNatives.mixed.isEmpty())

        // Once she broadcasts from slot 2, the pad's decoded sound is mixed into that slot's stream.
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { (stage.slotList[1] as AudioSlotImpl).isBroadcasting.value && stage.focusedSlotId == 2 } }
        pads.onTrackChanged(1)
        assertEquals(listOf<Short>(1, 2, 3, 4), waitFor { MixerNatives.mixed.toList().takeIf { it.size == 4 } })
    }

    @Test
    @Config(instrumentedPackages = ["org.webrtc"], shadows = [MixerNatives::class, ObserverNatives::class])
    fun theDecksMicRowOpensHerSlotsMicrophoneToItsFaderWhilePushToTalkIsOn() {
        val stage = stageFor("ana@example.org", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { (stage.slotList[1] as AudioSlotImpl).isBroadcasting.value && stage.focusedSlotId == 2 } }
        val module = webRtc.wolfJavaAudioDeviceModule
        val mic = deckRow(stage, DjDeckViewModelImpl::class.java).micRowViewModel
        waitFor { true.takeIf { module.baseGain == 0f } }
        // The chat's deck bar, as the chat screen drives it: the deck shown, the talk button's states handed on.
        val bar = BroadcastBarHandlerViewModel(sessions)
        val reported = mutableListOf<PttState>()
        bar.djPlaybackStateLiveData.observeForever { reported += it }
        bar.showDjDeck(app, true)
        assertTrue(bar.isBroadcastSheetExpanded)

        // Push-to-talk locked: her slot's microphone opens at the mic row's fader level, and follows the fader.
        bar.lockDjPlayback(false)
        bar.setDjPlaybackState(PttState.LOCKED)
        waitFor { true.takeIf { module.baseGain == 1f } }
        mic.barVolume.setVolume(0.4f)
        waitFor { true.takeIf { module.baseGain == 0.4f } }
        // Off: the microphone closes, and the bar reports each state back to the chat.
        bar.setDjPlaybackState(PttState.OFF)
        waitFor { true.takeIf { module.baseGain == 0f } }
        assertEquals(listOf(PttState.LOCKED, PttState.OFF), waitFor { reported.toList().takeIf { it.lastOrNull() == PttState.OFF } }.takeLast(2))
    }

    @Test
    @Config(instrumentedPackages = ["org.webrtc"], shadows = [MixerNatives::class, ObserverNatives::class])
    fun aTrackPickedForTheDecksMusicRowPlaysIntoTheStreamOfTheSlotSheHolds() {
        val stage = stageFor("ana@example.org", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { (stage.slotList[1] as AudioSlotImpl).isBroadcasting.value && stage.focusedSlotId == 2 } }
        // The file she picks; the host decodes it to these samples.
        val picked = File(app.cacheDir, "set.m4a").apply { writeBytes(byteArrayOf(0)) }
        DataSource.setFileDescriptorTransform { _, _ -> "picked" }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("picked"), MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1),
            byteArrayOf(5, 0, 6, 0, 7, 0))
        MixerNatives.mixed.clear()
        try {
            // The deck (with its six rows) as the stage session hands it out; the picked file goes to its first music row.
            val deck = deckRow(stage, DjDeckViewModelImpl::class.java)
            deck.setImageUri(Uri.fromFile(picked))
            deck.music1RowViewModel.setPlaying(true)
            assertEquals(listOf<Short>(5, 6, 7), waitFor { MixerNatives.mixed.toList().takeIf { it.size == 3 } })
            assertEquals(true, deck.music1RowViewModel.playingState.value)
        } finally {
            DataSource.reset()
        }
    }

    @Test
    fun aTrackTheHostCantDecodeRaisesTheDecksErrorAndDoesNotPlay() {
        val stage = stageFor("ana@example.org", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        val deck = deckRow(stage, DjDeckViewModelImpl::class.java)
        deck.setImageUri(Uri.fromFile(File(app.cacheDir, "broken.m4a").apply { writeBytes(byteArrayOf(0)) }))
        deck.music1RowViewModel.setPlaying(true)
        assertTrue(deck.music1RowViewModel.drmErrorVisible.value)
        assertEquals(false, deck.music1RowViewModel.playingState.value)
        assertEquals(app.getString(R.string.dj_deck_drm_error_title), waitFor { deck.observeIsLocked.value }.peekContent())
    }

    /** A screen with the chat's deck container, injecting the deck as the app's graph does. */
    class DeckHost : AppCompatActivity(), HasAndroidInjector {
        lateinit var sessions: StageSessionOwner
        override fun androidInjector() = AndroidInjector<Any> {
            DjDeckFragmentMembersInjector.injectDeck(it as DJDeckFragment, sessions)
            DjDeckFragmentMembersInjector.injectViewModelFactory(it, ViewModelProvider.AndroidViewModelFactory(application))
        }
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.FRAGMENT_CONTAINER })
        }
    }

    @Test
    @Config(instrumentedPackages = ["org.webrtc"], shadows = [MixerNatives::class, ObserverNatives::class])
    fun aPadTappedOnTheDeckTheChatShowsPlaysIntoTheStreamOfHerSlot() {
        val stage = stageFor("ana@example.org", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { (stage.slotList[1] as AudioSlotImpl).isBroadcasting.value && stage.focusedSlotId == 2 } }
        soundPads(stage)
        // The chat's deck sheet, expanded, puts the deck into its container.
        val host = Robolectric.buildActivity(DeckHost::class.java).setup().get().apply { sessions = this@AudioStageCoreTest.sessions }
        host.supportFragmentManager.beginTransaction().replace(R.id.FRAGMENT_CONTAINER, DJDeckFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        fun nodes() = composeRoots(host.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode.all()
        // The sounds row is turned on from the deck's bar; its pads show.
        waitFor { nodes().lastOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
            n.all().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Sounds") == true } } }
            .config[SemanticsActions.OnClick].action!!()
        val nodes = waitFor { nodes().takeIf { all -> all.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Clap" } == true } } }
        // The first pad's button (before its name) is tapped: its sound is mixed into her slot's stream.
        val name = nodes.indexOfFirst { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Clap" } == true }
        nodes.subList(0, name).last { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        assertEquals(listOf<Short>(1, 2, 3, 4), waitFor { MixerNatives.mixed.toList().takeIf { it.size == 4 } })
    }

    /** A screen that shows the stage theme picker as the group chat does (on its deck bar's requests), and injects it. */
    class PickerHost : AppCompatActivity(), HasAndroidInjector {
        lateinit var factory: ViewModelProvider.Factory
        override fun androidInjector() = AndroidInjector<Any> { DjDeckViewMembersInjector.injectViewModelFactory(it as DjDeckFragment2, factory) }
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(ThemeHelper.getThemeResId(this))
            super.onCreate(savedInstanceState)
        }
    }

    /** The signed-in user opens the stage theme picker from the deck's master row, as the chat shows it, and picks the group's venue. */
    private fun pickTheVenueOnTheDeck(email: String, capabilities: Int, onStage: (AudioStageInternalImpl) -> Unit = {}): DjDeckFragment2 {
        server.services.addVenue(1, 41, "Club", "file:///nowhere/club.json")
        server.stage.addVenue(groupId, 41, null)
        val stage = stageFor(email, capabilities).also(onStage)
        waitFor { stage.groupAudioState.value }
        // The app makes its events controller before it connects; here the socket came first, so it starts listening now.
        (wiring[1] as ServerEventController).onStateChanged(com.norverex.connection.ConnectionState.CONNECTED, 0)
        val deck = deckRow(stage, DjDeckViewModelImpl::class.java)
        val host = Robolectric.buildActivity(PickerHost::class.java).setup().get()
        host.factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(DjDeckViewModelFactory.newInstance(app,
                GroupStagesFactory.newInstance(app, connection, VenueDescriptorCache(VenueDescriptorSocketSource(connection))),
                AudioCommandsImpl(connection, self), GlobalToast(app, scope), audio, deck))!!
        }
        BroadcastBarHandlerViewModel(sessions).djDeckItemLiveData.observeEvent(host) { DjDeckFragment2.show(host.supportFragmentManager, it) }
        deck.masterViewModel.openStagePicker()
        val picker = waitFor { host.supportFragmentManager.findFragmentByTag(DjDeckFragment2.FRAGMENT_TAG) as DjDeckFragment2? }
        // The group's stages: the default one (marked: the group has none set) and its venue.
        val rows = waitFor { picker.binding.recyclerView.takeIf { it.childCount == 2 } }
        assertTrue((rows.getChildAt(0).findViewById<android.widget.RadioButton>(R.id.radioOptionButton)).isChecked)
        rows.getChildAt(1).performClick()
        return picker
    }

    @Test
    fun theStaffPickAStageThemeFromTheDeckAndTheGroupsStageIsSetToIt() {
        lateinit var stage: AudioStageInternalImpl
        val picker = pickTheVenueOnTheDeck("mod@example.org", 0x2) { stage = it }
        assertEquals(41L, waitFor { server.services.audioConfig(groupId)?.opt("stageId") as? Number }.toLong())
        // The chat's stage takes the group's new stage.
        waitFor { stage.audioProfile.value?.stageId?.takeIf { it == 41L } }
        waitFor { true.takeIf { picker.isRemoving || !picker.isAdded } }
    }

    @Test
    fun aMemberWhoIsNotStaffIsRefusedTheStageTheme() {
        val picker = pickTheVenueOnTheDeck("ana@example.org", 0)
        // The start's "Connecting" toast came first.
        waitFor { true.takeIf { ShadowToast.showedToast(app.getString(R.string.errorStageChange)) } }
        waitFor { true.takeIf { picker.isRemoving || !picker.isAdded } }
        assertNull(server.services.audioConfig(groupId))
    }
}
