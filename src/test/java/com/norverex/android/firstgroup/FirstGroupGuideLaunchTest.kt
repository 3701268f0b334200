/*
 * Starts a ChatServer before each test, registers Ana on it and opens a client connection. Each
 * test then signs Ana in through a login controller and builds a GroupListRepo backed by a fresh
 * in-memory Room database. FirstGroupGuideActivationViewModelImpl combines that repo, the shared
 * profile source, a fixed flag repository and a DialogQueueImpl. On onRefresh it decides whether
 * the queue's events get an FcgDialog: the first test expects one for a user in no group, and the
 * second expects none once the joined group has loaded. Results arrive on IO threads and on the
 * main looper, so checks poll while the looper is advanced.
 */
package com.norverex.android.firstgroup

import android.app.Application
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
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.dialogqueue.Dialog2
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.featureflags.FeatureFlag
import com.norverex.android.featureflags.FeatureFlagRepository
import com.norverex.android.firstgroup.presentation.FirstGroupGuideActivationViewModelImpl
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The first-group guide: offered once the groups have loaded, to a signed-in user who is in none. */
@RunWith(RobolectricTestRunner::class)
class FirstGroupGuideLaunchTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    /**
     * The subscriber id 1 is the same user id that the second test joins to its group.
     */
    private val user = MutableStateFlow(Subscriber(1, ""))
    private val me = object : ProfileStateSource {
        override fun observeUpdates() = user
        override fun observeState() = user
        override fun isActive() = true
    }
    private val flags = object : FeatureFlagRepository {
        // Gives true only for GROUP_CATEGORIES_AB_TESTING and false for every other flag; the
        // reasoned flow emits nothing and the timed read returns null.
        override fun observeFlag(flag: FeatureFlag) = MutableStateFlow(flag == FeatureFlag.GROUP_CATEGORIES_AB_TESTING)
        override fun observeFlagWithReason(flag: FeatureFlag) = emptyFlow<FeatureFlagRepository.FlagValueWithReason>()
        override fun getFlagValueWithTimeout(flag: FeatureFlag, duration: Duration) = null
    }
    /**
     * Unconfined runs the queue's coroutines on the calling thread until they first suspend;
     * refresh and setCallback(DISCOVER) run at construction, before any test reads queue.events.
     */
    private val queue = DialogQueueImpl(app as Application, object : CoroutineScopeProvider {
        override val scope = CoroutineScope(Dispatchers.Unconfined)
    }, me).apply { refresh(); setCallback(DialogScreen.DISCOVER) }

    @Before
    fun start() {
        // A new server for each test holds only Ana's registration, whose email and password
        // signedInGroups logs in with.
        server = ChatServer.start(0)
        server.state.register("ana@example.org", "a", "Ana")
        connection = StandInClient.open(app, server.url(), "phone1")
    }

    @After
    fun stop() {
        // The client disconnects before the server it talks to is stopped.
        connection.disconnectSocket2()
        server.stop()
    }

    private fun until(check: () -> Boolean) {
        // Makes up to 100 tries: each advances the main looper's clock by 500 ms and runs what is
        // due, then sleeps 50 ms for background threads. That gives the check about 5 s of real
        // time and 50 s of looper time before the AssertionError.
        repeat(100) { if (check()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); Thread.sleep(50) }
        throw AssertionError("never held")
    }

    /** Ana's group list, loaded from the server once she signs in. */
    private fun signedInGroups(): GroupListRepo {
        // The identity and Cognito providers share the test's connection and feed the ack request
        // factory that the login controller signs in through; the token supplier always returns
        // "token".
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        // GroupRepo is given null as its first argument and one AsyncProfileStore over a new
        // in-memory database, so stored groups do not carry over between tests.
        val groups = GroupListRepo(events, me, connection, GroupRepo(null, connection, events, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao))), Dispatchers.IO)
        // The group repo and event controller are already built when the socket connects and Ana's
        // login is sent.
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        // The login response is ignored; callers wait on the repo's state or on the queue instead.
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) {}
        })
        // Returned as soon as the login is sent, so groups may still be loading.
        return groups
    }

    /**
     * Work sent to Dispatchers.Main only runs when the test or until idles the main looper.
     */
    private fun guide(groups: GroupListRepo) =
        FirstGroupGuideActivationViewModelImpl(me, groups, Dispatchers.IO, Dispatchers.Main, flags, queue)

    @Test
    fun aSignedInUserInNoGroupIsOfferedTheGuide() {
        guide(signedInGroups()).onRefresh()
        until { queue.events.value is Dialog2.FcgDialog }
    }

    @Test
    fun aMemberOfAGroupIsNotOfferedTheGuide() {
        // Ben is registered and owns the group, and user id 1 joins it with 0 as the last
        // argument.
        val group = server.data.createGroup("Joined", server.state.register("ben@example.org", "b", "Ben").id)
        server.data.join(group.id, 1, 0)
        val groups = signedInGroups()
        // Waiting for SUCCESS with a non-empty list ensures the view model sees the joined group
        // when it refreshes, not an empty or loading list.
        until { groups.stateFlow.value == ResourceState.SUCCESS && groups.groups.isNotEmpty() }
        guide(groups).onRefresh()
        // With no event to wait for, the test sleeps 500 ms for IO work and runs the main looper's
        // pending tasks before asserting that nothing was queued.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(queue.events.value)
    }
}
