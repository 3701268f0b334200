/*
 * Runs a stage slot against a local chat server. Before each test it registers three accounts,
 * creates a group with both members in it, opens the stage, connects a socket client and waits for
 * the first member's login response. slots() then builds the slot's whole dependency graph:
 * presence, group and member repositories, in-memory Room databases, an analytics proxy that does
 * nothing and a WebRTC call factory. It fetches the server's slot list over the signed-in
 * connection and wraps each entry in an AudioSlotImpl. The tests act on a slot and, through
 * until(), wait for both the slot's own state and the server's stage record to change.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.audio.AudioCommandsImpl
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callback.ResponseCallback
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.connection.ack.GroupAudioSlotListAck
import com.norverex.android.base.connection.request.GroupAudioSlotListRequest
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.charm.storage.CharmDatabase
import com.norverex.android.base.model.charm.storage.CharmRepoImpl
import com.norverex.android.base.model.charm.storage.CharmRequestBatcher
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.gui.chat.StringResolver
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.webrtc.di.WebRtcModule
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.webrtc.PeerConnectionFactory
import org.webrtc.WOLFPeerConnectionFactory
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue

/**
 * A stage slot (AudioSlotImpl) as the stage makes it, for a signed-in member over the chat-server
 * stand-in: taking it, broadcasting through its WebRTC client (the custom build's stand-in),
 * muting, leaving; and the slots it may not take.
 */
@RunWith(RobolectricTestRunner::class)
class AudioSlotTest {
    /**
     * The Robolectric application serves the socket client, the Room databases and the string
     * lookups.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    /**
     * These ids stay 0 until start() registers the accounts.
     */
    private var ana = 0L
    private var bo = 0L
    private var groupId = 0L
    /**
     * This is lazy so that the Subscriber is built with the member id that start() assigned, not
     * the initial 0. isActive always returns true.
     */
    private val me by lazy {
        object : ProfileStateSource {
            val flow = MutableStateFlow(Subscriber(ana, ""))
            override fun observeUpdates(): StateFlow<Subscriber> = flow
            override fun observeState(): StateFlow<*> = flow
            override fun isActive() = true
        }
    }
    /**
     * This is lazy because it needs connection, which is lateinit and only assigned in start().
     * The token supplier always returns the same fixed string.
     */
    private val login by lazy {
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    }
    /**
     * One peer connection factory is shared by all slots in a test. The mute assertions read the
     * baseGain of its audio device module.
     */
    private val webRtc = WOLFPeerConnectionFactory.builder().setOptions(PeerConnectionFactory.Options()).createWOLFPeerConnectionFactory()
    /**
     * The slots post user-facing error messages here, and the third test reads them.
     */
    private val messages = MutableLiveData<SingleEvent<String>>()
    /**
     * The ack callback adds lists on another thread while the test thread polls. A blocking queue
     * hands them over without extra locking.
     */
    private val slotLists = LinkedBlockingQueue<List<GroupAudioSlot>>()
    /**
     * A response without data throws here before anything is queued, so slots() then times out in
     * until().
     */
    private val onSlotList = ResponseCallback<List<GroupAudioSlot>, GroupAudioSlotListRequest> { response, _ -> slotLists.add(response.data!!) }

    @Before
    fun start() {
        server = ChatServer.start(0)
        ana = server.state.register("ana@example.org", "a", "Ana").id
        bo = server.state.register("bo@example.org", "b", "Bo").id
        val owner = server.state.register("owner@example.org", "o", "Owner").id
        groupId = server.data.createGroup("Night owls", owner).id
        server.data.join(groupId, ana, 0)
        server.data.join(groupId, bo, 0)
        server.stage.openStage(groupId, 3)
        // The client is opened against the server's own URL and connected before any login request
        // is sent.
        connection = StandInClient.open(app, server.url(), "phone1")
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        // Any login response ends the wait, because the result itself is not inspected.
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        until { signedIn }
    }

    @After
    fun stop() {
        // The socket is closed before the server stops.
        connection.disconnectSocket2()
        server.stop()
    }

    /** The stage's slots as the stage builds them: one AudioSlotImpl per slot of the server's list. */
    private fun slots(): List<AudioSlotImpl> {
        val events = ServerEventControllerFactory.newInstance(com.norverex.android.base.util.EndpointUrlHolder(app), login, connection)
        // Two different PresenceManager classes appear here: the persistence one is named in full
        // and passed into the storage one imported at the top.
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence))
        // The group store uses an in-memory Room database that is discarded along with the test.
        val groups = GroupRepo(null, connection, events, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))
        val members = GroupMemberListRepo(events, login, connection, subscribers,
            GroupListRepo(events, me, connection, groups, Dispatchers.IO), DefaultCoroutineScopeProvider())
        val charms = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build()
        // Every call on the proxy returns null, so analytics calls do nothing. A method with a
        // primitive return type would throw NullPointerException when it unboxes that null.
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, _, _ -> null } as InfoSheetCallbacks
        // Strings resolve through the application's resources, so the text checked in the third
        // test comes from the real string table.
        val strings = object : StringResolver {
            override fun getString(resId: Int) = app.getString(resId)
            override fun format(resId: Int, vararg formatArgs: Any) = app.getString(resId, *formatArgs)
        }
        val clients = WebRtcModule().createCallFactory(DefaultCoroutineScopeProvider(), webRtc)
        val request = GroupAudioSlotListRequest(groupId)
        // The list request is sent with an ack that routes the reply to onSlotList.
        connection.send(request, GroupAudioSlotListAck(request, onSlotList))
        var list: List<GroupAudioSlot>? = null
        // poll() returns null while the queue is empty, and also() keeps the first list that
        // arrives.
        until { slotLists.poll()?.also { list = it } != null }
        // Each slot gets its own main-looper Handler but shares the call factory, the messages
        // LiveData and the member's flow. updateSlot loads the server state before the list is
        // returned. The tests pair list index 1 with server slot 2.
        return list!!.map { slot ->
            AudioSlotImpl(Handler(Looper.getMainLooper()), clients, subscribers, groups, members, AudioCommandsImpl(connection, me),
                analytics, CharmRepoImpl(charms, CharmRequestBatcher(connection, charms, Dispatchers.IO)), strings, groupId,
                MutableLiveData(), messages, me.flow).apply { updateSlot(slot) }
        }
    }

    @Test
    fun aMemberTakesASlotBroadcastsMutesAndLeaves() {
        val slot = slots()[1]
        slot.take()
        // The server gives her the slot; her client offers, the stage answers, the client connects.
        until { slot.isBroadcasting.value && slot.isPlayingAudio }
        assertEquals(ana, server.stage.slot(groupId, 2).occupierId)
        // The server's connection state is a plain string that reaches CONNECTED only after the
        // offer and answer exchange.
        until { server.stage.slot(groupId, 2).connectionState == "CONNECTED" }
        assertEquals(1f, webRtc.wolfJavaAudioDeviceModule.baseGain, 0f)

        // Muting silences her microphone and tells the stage; unmuting gives it back.
        slot.muteOccupier()
        // The gain drops as soon as muteOccupier returns, while the server's muted flag arrives
        // later and has to be awaited.
        assertEquals(0f, webRtc.wolfJavaAudioDeviceModule.baseGain, 0f)
        until { server.stage.slot(groupId, 2).occupierMuted }
        slot.unmuteOccupier()
        assertEquals(1f, webRtc.wolfJavaAudioDeviceModule.baseGain, 0f)
        until { !server.stage.slot(groupId, 2).occupierMuted }

        // Leaving ends the broadcast, closes the client and frees the slot.
        slot.leave()
        // Both flags are false right after leave(), while freeing the slot on the server is
        // awaited.
        assertFalse(slot.isBroadcasting.value)
        assertFalse(slot.isPlayingAudio)
        until { server.stage.slot(groupId, 2).occupierId == null }
    }

    @Test
    fun aMemberListensToAnothersLiveSlot() {
        // The server record is edited before slots() runs, so the fetched list already shows slot
        // 1 occupied and connected.
        server.stage.slot(groupId, 1).occupierId = bo
        server.stage.slot(groupId, 1).connectionState = "CONNECTED"
        // Her slot of his live broadcast makes a listening client, which the stage answers: it connects.
        val slot = slots()[0]
        until { slot.isPlayingAudio }
        assertFalse(slot.isBroadcasting.value)
        // His broadcast ends: the slot is open again and her client is closed.
        slot.updateSlot(GroupAudioSlot(1), bo)
        assertFalse(slot.isPlayingAudio)
    }

    @Test
    fun aSlotTakenOrReservedForAnotherIsNotTaken() {
        server.stage.slot(groupId, 1).occupierId = bo
        server.stage.slot(groupId, 3).reservedOccupierId = bo
        // The reservation runs 30 s from now, so it is still live while the test runs.
        server.stage.slot(groupId, 3).reservedExpiresAt = java.time.Instant.now().plusSeconds(30)
        val slots = slots()
        // Indexes 0 and 2 are server slots 1 and 3.
        for (slot in listOf(slots[0], slots[2])) {
            // Clearing the message first makes until() wait for this attempt's message and not the
            // previous one.
            messages.value = null
            slot.take()
            until { messages.value != null }
            // peekContent reads the event without consuming it.
            assertEquals("The slot could not be changed", messages.value!!.peekContent())
            assertFalse(slot.isBroadcasting.value)
            assertFalse(slot.isPlayingAudio)
        }
        assertEquals(bo, server.stage.slot(groupId, 1).occupierId)
        // The reservation never becomes an occupancy: slot 3 stays empty and slot 1 keeps its
        // occupier.
        assertNull(server.stage.slot(groupId, 3).occupierId)
    }

    private fun until(check: () -> Boolean) {
        // The check runs before each step, so it returns at once if it already holds. Each step
        // advances the main looper by 100 ms and sleeps 50 ms of real time, so 200 failed tries
        // give about 10 s of real waiting before the error.
        repeat(200) { if (check()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        throw AssertionError("never held")
    }
}
