package com.norverex.android.gui.chat.audiostage

import android.os.Looper
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callback.ResponseCallback
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerCommand
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.connection.ack.GroupAudioSlotListAck
import com.norverex.android.base.connection.ack.GroupAudioSlotUpdateAck
import com.norverex.android.base.connection.request.GroupAudioSlotListRequest
import com.norverex.android.base.connection.request.GroupAudioSlotUpdateRequest
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.base.profiles.GroupAudioSlotModification
import com.norverex.android.base.profiles.GroupAudioSlotUpdate
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.parseGroupAudioSlotUpdate
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * How a stage member learns that a slot held for her ended: the slot changes the stand-in pushes, read as the stage
 * reads them (the event controller, `parseGroupAudioSlotUpdate`), through the reservation and removal detectors;
 * then the rules they rest on.
 */
@RunWith(RobolectricTestRunner::class)
class SlotEndingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The detectors are collected on this scope, and stop() cancels it so no collector outlives
     * the test.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private var server: ChatServer? = null
    private val phones = mutableListOf<SocketConnection>()
    private val answers = LinkedBlockingQueue<Any>()
    /**
     * One callback for every ack type; it queues each response, and a null one throws here because
     * the queue takes no nulls.
     */
    private val collect = ResponseCallback<Any?, Any?> { response, _ -> answers.add(response!!) }
    // Held here, as the stage holds its listener.
    private lateinit var events: ServerEventController

    /**
     * Cancels the collectors, then drops the sockets, then stops the server, which is null in the
     * test that never starts one.
     */
    @After
    fun stop() {
        scope.cancel()
        phones.forEach { it.disconnectSocket2() }
        server?.stop()
    }

    @Test
    fun aMemberWhoseReservationTheOwnerCancelsIsToldItWasCancelledAndByWhom() {
        // Port 0 lets the server pick a free port, and the field keeps the instance so stop() can
        // shut it down.
        val server = ChatServer.start(0).also { server = it }
        val owner = server.state.register("owner@example.org", "o", "Owner").id
        val ana = server.state.register("ana@example.org", "a", "Ana").id
        val group = server.data.createGroup("Night owls", owner).id
        server.data.join(group, ana, 0)
        server.stage.openStage(group, 3)
        // Ana's phone must be opened first: phone() builds the event controller only for the first
        // phone, so pushes are read on her connection.
        val anaPhone = phone("ana@example.org", "a")
        val ownerPhone = phone("owner@example.org", "o")

        // Ana's phone reads the pushed slot changes as the stage does, and feeds both detectors.
        val forReservations = Channel<GroupAudioSlotUpdate>(Channel.UNLIMITED)
        // There are two channels because a consumeAsFlow channel can be collected only once;
        // UNLIMITED means trySend from the listener never fails for lack of room.
        val forRemovals = Channel<GroupAudioSlotUpdate>(Channel.UNLIMITED)
        events.addListenerForCommand(ServerCommand.GROUP_AUDIO_SLOT_UPDATE) { _, body ->
            body.parseGroupAudioSlotUpdate()?.let { forReservations.trySend(it); forRemovals.trySend(it) }
        }
        val outcomes = LinkedBlockingQueue<Any>()
        // Ana is the subscriber, so only her reservations count; the detector emits nulls, which
        // are dropped here.
        DetectReservationExpirationInteractor().execute(forReservations.consumeAsFlow(), flowOf(Subscriber(ana, "")))
            .onEach { it?.let(outcomes::add) }.launchIn(scope)
        DetectUserRemovedInteractor().execute(forRemovals.consumeAsFlow()).onEach(outcomes::add).launchIn(scope)
        val list = GroupAudioSlotListRequest(group)
        // The unchecked cast lets the shared callback serve this ack; the list answer is awaited
        // before any change is made.
        anaPhone.send(list, GroupAudioSlotListAck(list, collect as ResponseCallback<List<GroupAudioSlot>, GroupAudioSlotListRequest>))
        poll(answers)

        // The owner reserves slot 1 for Ana, then reserves it for nobody, which cancels her hold.
        update(ownerPhone, group, GroupAudioSlotModification.Reserve(1, null, ana))
        update(ownerPhone, group, GroupAudioSlotModification.Reserve(1, null, null))
        // The two outcomes may arrive in either order, so they are compared as a set: Cancelled
        // from one detector, and the pair owner to ana (remover, removed) from the other.
        assertEquals(setOf(WaitOutcome.Cancelled, owner to ana), setOf(poll(outcomes), poll(outcomes)))
    }

    @Test
    fun aReservationLapsingUnclaimedIsATimeoutAndOnlyTheHoldersOwnSlotCounts() = runBlocking {
        fun slot(id: Int, reserved: Long? = null, occupier: Long? = null) = GroupAudioSlot(id, occupierId = occupier, reservedOccupierId = reserved)
        val me = flowOf(Subscriber(7, ""))
        val updates = listOf(
            GroupAudioSlotUpdate(null, 1, slot(1, reserved = 7)),
            GroupAudioSlotUpdate(3, 1, slot(2, reserved = 8)),
            GroupAudioSlotUpdate(null, 1, slot(1)),         // no one released it: it lapsed
            GroupAudioSlotUpdate(3, 1, slot(2)),            // another's reservation, released by 3
            GroupAudioSlotUpdate(null, 1, null))            // a slotless update is skipped
        // Slot 1 is reserved for 7 and later cleared with a null updater, which gives Timeout.
        // Slot 2 belongs to 8, not to 7, and the slotless update gives nothing, so there is
        // exactly one outcome.
        val outcomes = DetectReservationExpirationInteractor().execute(updates.asFlow(), me).toList().filterNotNull()
        assertEquals(listOf(WaitOutcome.Timeout), outcomes)
        // A lapse is no removal; a reserved slot that its holder took is none either.
        val taken = listOf(GroupAudioSlotUpdate(null, 1, slot(1, reserved = 7)), GroupAudioSlotUpdate(7, 1, slot(1, occupier = 7)))
        // Of updates plus taken, only the fourth counts: updater 3 clearing slot 2 that was
        // reserved for 8 gives 3 to 8. The lapse (null updater) and 7 occupying the slot reserved
        // for 7 give nothing.
        assertEquals(listOf(3L to 8L), DetectUserRemovedInteractor().execute((updates + taken).asFlow()).toList())
    }

    /**
     * Sends one slot change and waits for its ack, so the next change goes out only after this one
     * is answered.
     */
    private fun update(phone: SocketConnection, group: Long, change: GroupAudioSlotModification) {
        val request = GroupAudioSlotUpdateRequest(group, change)
        phone.send(request, GroupAudioSlotUpdateAck(request, collect as ResponseCallback<GroupAudioSlotUpdate?, GroupAudioSlotUpdateRequest>))
        poll(answers)
    }

    private fun phone(email: String, password: String): SocketConnection {
        val phone = StandInClient.open(app, server!!.url(), email).also(phones::add)
        // Only the first phone gets the event controller. It is built before that phone connects,
        // from its connection identity, a Cognito provider on US_EAST_1 and a login controller
        // with a fixed token supplier; later phones only connect and sign in.
        if (phones.size == 1) {
            val identity = ConnectionProviderFactory.provideConnection(phone)
            val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
            val login = LoginControllerFactory.newInstance(phone, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
            events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, phone)
        }
        StandInClient.connect(phone)
        StandInClient.signIn(phone, email, password)
        return phone
    }

    /**
     * Runs the main looper's posted work, moving its clock on by 100 ms.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun <T> poll(queue: LinkedBlockingQueue<T>): T {
        // Tries up to 100 rounds; each idles the looper and then waits up to 50 ms of real time,
        // and the first item found is returned.
        repeat(100) { idle(); queue.poll(50, TimeUnit.MILLISECONDS)?.let { return it } }
        throw AssertionError("nothing came")
    }
}
