package com.norverex.android.gui.tipping

import androidx.room.Room
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase
import com.norverex.android.base.model.setting.storage.UserPreferencesImpl
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.base.model.tip.storage.TipDatabase
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.PresenceManager as PresenceCache
import com.norverex.android.base.subscriptions.CreditBalanceRepoImpl
import com.norverex.android.base.tip.TipRepoImpl
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.message.MessageControllerFactory
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Tipping in a group chat (SendTipViewModelImpl, the tipping screens' sender) through the message controller's
 * `tip add`, against the chat-server stand-in's credits and tallies.
 */
@RunWith(RobolectricTestRunner::class)
class SendTipTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val ben = server.state.register("ben@example.org", "secret", "Ben")
    private val group = server.data.createGroup("Lounge", ben.id)
    private val me = MutableStateFlow(Subscriber(ana.id, "", name = "Ana"))
    private val profile = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val held = mutableListOf<Any>()

    private fun <T : Any> none(type: Class<T>): T = type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> null })

    /** The view model as the tipping screens' factory builds it, started on a message of Ben's in the group. */
    private fun sender(): SendTipViewModelImpl {
        val cognito = ConnectionProviderFactory.provideConnection(connection).let {
            CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it)
        }
        val acks = AckRequestFactory(ConversationListDataFactory(), cognito)
        val login = LoginControllerFactory.newInstance(connection, acks, app) { "push-token" }
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        // Connected after the event controller exists, as the app does: it takes the server's pushes from the connection's
        // next CONNECTED.
        StandInClient.connect(connection)
        assertEquals(200, StandInClient.signIn(connection, ana.email, "secret")!!.getInt("code"))
        val presence = PresenceCache(login, connection)
        val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO), login, events, listOf(presence))
        val tips = TipRepoImpl(app, events, login, connection, storage, Room.inMemoryDatabaseBuilder(app, TipDatabase::class.java).build(), none(CharmRepo::class.java))
        // The controller's conversation subscription (its welcome and login listeners) is not this job: its events
        // come from a connection that never connects.
        val idle = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, StandInClient.open(app, server.url(), "idle"))
        val controller = MessageControllerFactory.newInstance(connection, acks, profile, login, none(MessageStore::class.java), tips, none(InfoSheetCallbacks::class.java), null, idle, ConnectionStateHolder(app))
        val balance = CreditBalanceRepoImpl(events, profile, connection)
        held.addAll(listOf(tips, controller, balance, events))
        val preferences = UserPreferencesImpl(app, profile, Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(),
            DefaultCoroutineScopeProvider(), Dispatchers.IO)
        return SendTipViewModelImpl(app, preferences, balance, controller, tips).apply {
            start(TipStartParams(group.id, ben.id, TipContextMessage(900)))
        }
    }

    @After
    fun tearDown() {
        connection.disconnectSocket2()
        server.stop()
    }

    /** Reserves [quantity] roses, confirms them as the screen's dialog does, and waits for the send to end. */
    private fun tipRoses(viewModel: SendTipViewModelImpl, quantity: Int) {
        viewModel.reserveTip(7, quantity, 25)
        val pending = waitFor { viewModel.creditsAvailable.value?.getContentIfNotHandled() }
        viewModel.sendTip(pending)
    }

    @Test
    fun aConfirmedTipInAGroupReachesTheTallyAndIsPaidWithTheSendersCredits() {
        server.data.defineCharm(7, "Rose", 25)
        server.services.grantCredits(ana.id, 100)
        val viewModel = sender()
        waitFor { viewModel.credits.value?.takeIf { it == 100L } }

        tipRoses(viewModel, 2)
        waitFor { server.data.tallyOf(group.id, "message", 900).takeIf { it.isNotEmpty() } }
        assertEquals(mapOf(7 to listOf(2L, 50L)), server.data.tallyOf(group.id, "message", 900))
        // The balance pushed after the debit is what the screen shows next.
        assertEquals(50L, waitFor { viewModel.credits.value?.takeIf { it == 50L } })
    }

    @Test
    fun aTipBeyondTheBalanceIsNotSent() {
        server.data.defineCharm(7, "Rose", 25)
        server.services.grantCredits(ana.id, 40)
        val viewModel = sender()
        waitFor { viewModel.credits.value?.takeIf { it == 40L } }

        tipRoses(viewModel, 2)
        assertEquals(emptyMap<Int, List<Long>>(), server.data.tallyOf(group.id, "message", 900))
        assertEquals(listOf(40L, 40L), listOf(viewModel.credits.value, server.services.creditsOf(ana.id)))
    }
}
