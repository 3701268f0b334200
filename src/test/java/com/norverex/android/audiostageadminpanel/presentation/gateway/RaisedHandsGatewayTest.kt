package com.norverex.android.audiostageadminpanel.presentation.gateway

import android.os.Looper
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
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
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.raisehands.AudioRequestRepoImpl
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The admin panel's raised hands, as the stage's gateway (`GatewayInteractorFactory`) gives them to a signed-in
 * owner over the chat-server stand-in, while a member raises and lowers her hand from her own device.
 */
@RunWith(RobolectricTestRunner::class)
class RaisedHandsGatewayTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    private lateinit var owner: SocketConnection
    private lateinit var member: SocketConnection
    private lateinit var gateway: AudioRequestSource
    // One thread, as the admin panel collects on the main one: the gateway hands on its first list before it
    // registers for the changes, and on a pool the test could raise a hand in between, its change unheard.
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    /**
     * The group and user ids stay 0 until start() reads them from the server.
     */
    private var stage = 0L
    private var other = 0L
    private var ana = 0L
    // Held here: the repository keeps a suspended call reachable only through its pending callbacks.
    private val anasHands by lazy { AudioRequestRepoImpl(member) }

    @Before
    fun start() {
        server = ChatServer.start(0)
        val me = server.state.register("owner@example.org", "o", "Owner")
        ana = server.state.register("ana@example.org", "a", "Ana").id
        stage = server.data.createGroup("Stage", me.id).id
        other = server.data.createGroup("Other", me.id).id
        // Ana joins both groups with capabilities 0, as a plain member, so that her hand can be
        // raised in either group.
        server.data.join(stage, ana, 0)
        server.data.join(other, ana, 0)
        // The owner's connection is only opened here. StandInClient.connect(owner) comes after the
        // controllers, repositories and gateway are built on it.
        owner = StandInClient.open(app, server.url(), "phone1")
        val identity = ConnectionProviderFactory.provideConnection(owner)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        // The last argument always supplies the fixed string "token".
        val login = LoginControllerFactory.newInstance(owner, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, owner)
        // The owner's own profile is a fixed state flow holding the owner's id, and it always
        // reports itself as active.
        val self = object : ProfileStateSource {
            val flow = MutableStateFlow(Subscriber(me.id, ""))
            override fun observeUpdates(): StateFlow<Subscriber> = flow
            override fun observeState(): StateFlow<*> = flow
            override fun isActive() = true
        }
        // The group list comes from one in-memory profile store, so no group data carries over
        // between tests.
        val groups = GroupListRepo(events, self, owner, GroupRepo(null, owner, events, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao))), Dispatchers.IO)
        gateway = GatewayInteractorFactory.newInstance(events, login, AudioRequestRepoImpl(owner), groups)
        StandInClient.connect(owner)
        // The login result arrives through the listener, so it is queued, and poll() waits for it
        // before the member signs in.
        val answers = LinkedBlockingQueue<Any>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("owner@example.org", "o", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response) }
        })
        poll(answers)
        // The member uses a separate connection with its own device name, so her hand is raised
        // from a client other than the owner's.
        member = StandInClient.connect(app, server.url(), "phone2")
        StandInClient.signIn(member, "ana@example.org", "a")
    }

    @After
    fun stop() {
        // The scope is cancelled first, so the collectors stop before the connections and the
        // server they read from go away.
        scope.cancel()
        member.disconnectSocket2()
        owner.disconnectSocket2()
        server.stop()
    }

    @Test
    fun theOwnerSeesHandsRaisedAndLoweredAndClearsThem() {
        val seen = LinkedBlockingQueue<List<Long>>()
        // The gateway's first value is the current list, which is empty because no hand has been
        // raised yet.
        scope.launch { gateway.observeRequests(stage).collect { list -> seen.add(list.map { it.requester }) } }
        assertEquals(emptyList<Long>(), poll(seen))

        // runBlocking returns only when Ana's request call has finished, so the next list polled
        // should show her hand.
        runBlocking { anasHands.addUserToAudioRequests(stage) }
        assertEquals(listOf(ana), poll(seen))
        runBlocking { anasHands.removeUserFromAudioRequests(stage) }
        assertEquals(emptyList<Long>(), poll(seen))

        runBlocking { anasHands.addUserToAudioRequests(stage) }
        assertEquals(listOf(ana), poll(seen))
        // The owner clears the stage's hands. Ana's own fetch below then confirms that the server
        // holds none.
        runBlocking { gateway.clearRequests(stage) }
        assertEquals(emptyList<Long>(), poll(seen))
        assertTrue(runBlocking { anasHands.fetchAudioRequests(stage) }.isEmpty())
    }

    @Test
    fun anotherGroupsHandsLeaveTheListAndEveryGroupsClearIsTold() {
        val seen = LinkedBlockingQueue<List<Long>>()
        val cleared = LinkedBlockingQueue<Long>()
        scope.launch { gateway.observeRequests(stage).collect { list -> seen.add(list.map { it.requester }) } }
        // clearEvents reports clears for every group, not just the observed stage, so the clear of
        // the other group arrives here.
        scope.launch { gateway.clearEvents().collect { cleared.add(it.groupId) } }
        assertEquals(emptyList<Long>(), poll(seen))

        // A hand raised in the other group: no new list for this stage, but its clear is told.
        runBlocking { anasHands.addUserToAudioRequests(other) }
        runBlocking { gateway.clearRequests(other) }
        assertEquals(other, poll(cleared))
        // By the time the other group's clear is heard, its raised hand and clear have added no
        // list for this stage.
        assertTrue(seen.isEmpty())
        runBlocking { anasHands.addUserToAudioRequests(stage) }
        assertEquals(listOf(ana), poll(seen))
    }

    /**
     * Moves the paused main looper's clock 100 ms ahead and runs whatever falls due, so posted
     * callbacks can deliver results.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Tries up to 100 times, each time idling the looper and then waiting up to 50 ms for a value.
     * If none comes, it fails with "nothing came" instead of blocking the test.
     */
    private fun <T> poll(queue: LinkedBlockingQueue<T>): T {
        repeat(100) { idle(); queue.poll(50, TimeUnit.MILLISECONDS)?.let { return it } }
        throw AssertionError("nothing came")
    }
}
