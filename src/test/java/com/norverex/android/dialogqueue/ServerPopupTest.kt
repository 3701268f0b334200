/*
 * Runs a chat server that holds one account with three news notifications, two of which carry
 * popups. The test then signs that account in over a client connection and builds the
 * server-notification repository on in-memory Room databases. The login controller, server event
 * controller and connection are shared between sign-in and the repository. Setup must go in order:
 * providers are registered, the socket connects, login is wanted and completes, and only then is
 * the repository created. After refresh, the first value the repository's error flow offers
 * carries the popup checked by the test.
 */
package com.norverex.android.dialogqueue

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
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.newsfeed.ServerNotificationRepoImpl
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationDatabase
import com.norverex.android.base.model.setting.storage.SettingsRepositoryFactory
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.util.noAnalytics
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The server's popups: the news feed repository offers the unseen one that ServerNotificationDialogInteractor hands to the dialog queue. */
@RunWith(RobolectricTestRunner::class)
class ServerPopupTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    /**
     * Registers the account on the server and keeps its id, which the profile source and
     * notifications use.
     */
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    /**
     * The lambda's return value is passed to the controller as the token value.
     */
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    /**
     * Profile source pinned to the registered account, for the settings repository below.
     */
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    private val scopes = DefaultCoroutineScopeProvider()

    @After
    fun stop() {
        // Disconnects the client before stopping the server it talks to.
        connection.disconnectSocket2()
        server.stop()
    }

    private fun signedInRepository(): ServerNotificationRepoImpl {
        // The provider is constructed for its effect and not kept. This happens before connecting
        // and signing in.
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        // Polls every 50 ms until the login callback has run. takeIf yields null while signedIn is
        // false, so waitFor keeps waiting.
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
        // In-memory databases start empty on every run, so no seen state carries over from earlier
        // tests.
        val preferences = SettingsRepositoryFactory.newInstance(app, me,
            Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(), scopes, Dispatchers.IO)
        return ServerNotificationRepoImpl(Room.inMemoryDatabaseBuilder(app, ServerNotificationDatabase::class.java).build(),
            events, login, connection, scopes, Dispatchers.IO, preferences, noAnalytics)
    }

    @Test
    fun theOldestUnseenPopupIsOfferedFirst() {
        val first = server.services.addNotification(ana, "Welcome", "Your first news", null)
        // The two popups get 1 and 2 as their last argument. The third notification has no popup
        // and cannot be offered.
        server.services.addPopup(first, "Hello Ana", "Have a look", server.url() + "/popup1.png", 1)
        val second = server.services.addNotification(ana, "Stages", "Try the stages", null)
        server.services.addPopup(second, "Stages", "Open one", server.url() + "/popup2.png", 2)
        server.services.addNotification(ana, "Plain", "No popup here", null)
        val repository = signedInRepository()
        // Pulls the notifications from the server into the repository.
        runBlocking { repository.refresh() }

        // The oldest unseen popup first.
        val offered = waitFor(Duration.ofMillis(50)) { runBlocking { repository.observeErrors().first() } }
        assertEquals("Hello Ana", offered.popup!!.title)
    }
}
