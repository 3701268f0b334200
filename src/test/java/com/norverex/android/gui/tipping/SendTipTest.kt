/*
 * Robolectric tests of group tipping, building SendTipViewModelImpl and the action sheet's tip
 * controller from real repositories and controllers wired to a ChatServer the test starts.
 * sender() connects and signs in as Ana, then wires presence, charm and tip repositories, a
 * message controller and a credit balance repository into the view model. A test calls
 * start(params), waits for the credits, reserves a tip, takes the one-shot reservation from
 * creditsAvailable and confirms it with sendTip. It then checks the server's tally for message 900
 * and the balances. waitFor polls until its block returns non-null; tearDown closes the socket
 * before stopping the server.
 */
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
import com.norverex.android.base.model.charm.storage.CharmDatabase
import com.norverex.android.base.model.charm.storage.CharmRepoImpl
import com.norverex.android.base.model.charm.storage.CharmRequestBatcher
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
import androidx.activity.ComponentActivity
import android.widget.TextView
import com.norverex.android.gui.widget.BottomSheetTippingWidget
import com.norverex.android.gui.widget.StoreItemView
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Tipping in a group chat (SendTipViewModelImpl, the tipping screens' sender) through the message controller's
 * `tip add`, against the chat-server stand-in's credits and tallies.
 */
@RunWith(RobolectricTestRunner::class)
class SendTipTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    /**
     * Port 0 has the server bind any free port; server.url() gives the address the client connects
     * to.
     */
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val ben = server.state.register("ben@example.org", "secret", "Ben")
    /**
     * Ben owns the group; Ana, the signed-in sender, tips his message.
     */
    private val group = server.data.createGroup("Lounge", ben.id)
    /**
     * The signed-in subscriber; profile returns this one flow for both updates and state and
     * always reports itself active.
     */
    private val me = MutableStateFlow(Subscriber(ana.id, "", name = "Ana"))
    private val profile = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    private val connection = StandInClient.open(app, server.url(), "phone1")
    /**
     * Holds the repositories, controller and event controller for the life of the test.
     */
    private val held = mutableListOf<Any>()
    /**
     * The tip target every test uses: the group, Ben as recipient, and message 900, the id the
     * tally assertions read.
     */
    private val params = TipStartParams(group.id, ben.id, TipContextMessage(900))
    private lateinit var tips: TipRepoImpl

    /**
     * A dynamic proxy for any interface whose every method returns null; a call to a method with a
     * primitive return type would throw, since null cannot be unboxed.
     */
    private fun <T : Any> none(type: Class<T>): T = type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> null })

    /** The view model as the tipping screens' factory builds it, for a message of Ben's in the group. */
    private fun sender(): SendTipViewModelImpl {
        // Credentials and the Cognito provider are built on the same connection the rest of the
        // graph uses.
        val cognito = ConnectionProviderFactory.provideConnection(connection).let {
            CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it)
        }
        val acks = AckRequestFactory(ConversationListDataFactory(), cognito)
        // The push-token supplier is a fixed lambda, so no push service is involved.
        val login = LoginControllerFactory.newInstance(connection, acks, app) { "push-token" }
        val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        // Connected after the event controller exists, as the app does: it takes the server's pushes from the connection's
        // next CONNECTED.
        StandInClient.connect(connection)
        // The sign-in must succeed (code 200) before the repositories below are built on the
        // logged-in session.
        assertEquals(200, StandInClient.signIn(connection, ana.email, "secret")!!.getInt("code"))
        val presence = PresenceCache(login, connection)
        val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO), login, events, listOf(presence))
        // Each build gets its own in-memory Room database, so tests never share stored charms,
        // tips or preferences.
        val charms = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build().let { CharmRepoImpl(it, CharmRequestBatcher(connection, it, Dispatchers.IO)) }
        tips = TipRepoImpl(app, events, login, connection, storage, Room.inMemoryDatabaseBuilder(app, TipDatabase::class.java).build(), charms)
        // The controller's conversation subscription (its welcome and login listeners) is not this job: its events
        // come from a connection that never connects.
        val idle = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, StandInClient.open(app, server.url(), "idle"))
        // The message store and info-sheet callbacks are empty proxies; the conversation
        // subscription gets the idle event controller, the tips repository the live one.
        val controller = MessageControllerFactory.newInstance(connection, acks, profile, login, none(MessageStore::class.java), tips, none(InfoSheetCallbacks::class.java), null, idle, ConnectionStateHolder(app))
        val balance = CreditBalanceRepoImpl(events, profile, connection)
        // The objects the view model does not keep are kept here for the test's duration.
        held.addAll(listOf(tips, controller, balance, events))
        val preferences = UserPreferencesImpl(app, profile, Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(),
            DefaultCoroutineScopeProvider(), Dispatchers.IO)
        // Wired as the tipping screens' factory would wire it; the caller still has to call
        // start(params).
        return SendTipViewModelImpl(app, preferences, balance, controller, tips)
    }

    @After
    fun tearDown() {
        // Disconnects first, then stops the server, so the client is not left talking to a closed
        // server.
        connection.disconnectSocket2()
        server.stop()
    }

    /** Reserves [quantity] roses, confirms them as the screen's dialog does, and waits for the send to end. */
    private fun tipRoses(viewModel: SendTipViewModelImpl, quantity: Int) {
        // Reserves quantity of charm 7 at 25 credits each: two roses cost 50.
        viewModel.reserveTip(7, quantity, 25)
        // getContentIfNotHandled hands the reservation out once; waitFor polls until the
        // reservation has been posted.
        val pending = waitFor { viewModel.creditsAvailable.value?.getContentIfNotHandled() }
        // Confirms the reservation returned above, as the screen's confirmation dialog does.
        viewModel.sendTip(pending)
    }

    @Test
    fun aConfirmedTipInAGroupReachesTheTallyAndIsPaidWithTheSendersCredits() {
        // Charm 7 costs 25 credits on the server.
        server.data.defineCharm(7, "Rose", 25)
        server.services.grantCredits(ana.id, 100)
        val viewModel = sender().apply { start(params) }
        // The tip is only reserved once the balance of 100 has arrived from the server.
        waitFor { viewModel.credits.value?.takeIf { it == 100L } }

        tipRoses(viewModel, 2)
        // The tally is filled asynchronously; this waits for the first entry before comparing.
        waitFor { server.data.tallyOf(group.id, "message", 900).takeIf { it.isNotEmpty() } }
        // The tally maps charm 7 to its count and total: 2 roses × 25 = 50.
        assertEquals(mapOf(7 to listOf(2L, 50L)), server.data.tallyOf(group.id, "message", 900))
        // The balance pushed after the debit is what the screen shows next.
        assertEquals(50L, waitFor { viewModel.credits.value?.takeIf { it == 50L } })
    }

    @Test
    fun aTipBeyondTheBalanceIsNotSent() {
        server.data.defineCharm(7, "Rose", 25)
        // 40 credits cannot pay for 2 × 25 = 50.
        server.services.grantCredits(ana.id, 40)
        val viewModel = sender().apply { start(params) }
        waitFor { viewModel.credits.value?.takeIf { it == 40L } }

        tipRoses(viewModel, 2)
        // Nothing reaches the tally, and both the screen and the server still hold 40.
        assertEquals(emptyMap<Int, List<Long>>(), server.data.tallyOf(group.id, "message", 900))
        assertEquals(listOf(40L, 40L), listOf(viewModel.credits.value, server.services.creditsOf(ana.id)))
    }

    @Test
    fun theActionSheetsTippingRowOffersTheStarredCharmsAndATapTipsTheMessage() {
        // Two charms defined and both starred, so the tipping row offers them: Rose at 25, Lily at
        // 50.
        server.data.defineCharm(7, "Rose", 25)
        server.data.defineCharm(8, "Lily", 50)
        server.data.starCharm(7)
        server.data.starCharm(8)
        server.services.grantCredits(ana.id, 40)
        // The controller of the action sheet's tipping row, wrapping the tip repository and the
        // sender view model.
        val row = sender().let { TipController_Factory.newInstance(app, tips, it) }
        // Bound as the message's action sheet (MessageActionBottomSheet) binds its tipping row.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The widget's binding and observers are set up the way the message action sheet sets up
        // its tipping row.
        val widget = BottomSheetTippingWidget(activity)
        widget.binding.lifecycleOwner = activity
        widget.binding.selectedTip = row
        row.tipItems.observe(activity) { widget.setTips(it) }
        row.credits.observe(activity) { widget.setBalance(it) }
        row.pending.observe(activity) { widget.setEnabled(it) }
        row.start(params)

        // Rose and Lily at their prices, then More; Lily costs more than the 40 credits held.
        val cells = waitFor { cells(widget).takeIf { cells -> cells.map { it.isClickable } == listOf(true, false, true) } }
        // Each cell's non-empty texts in child order: the prices, then More.
        assertEquals(listOf(listOf("25"), listOf("50"), listOf("More")), cells.map { texts(it) })
        // The balance may sit in either child of the switcher, so the check looks at all of them.
        assertTrue("40" in balance(widget))

        // Tapping Rose reserves one of it.
        cells[0].performClick()
        // Confirmed as the sheet's dialog does.
        row.sendTip(waitFor { row.creditsAvailable.value?.getContentIfNotHandled() }, true)
        // The server's tally for message 900 fills asynchronously after the send.
        waitFor { server.data.tallyOf(group.id, "message", 900).takeIf { it.isNotEmpty() } }
        // One rose at 25 is tallied for charm 7.
        assertEquals(mapOf(7 to listOf(1L, 25L)), server.data.tallyOf(group.id, "message", 900))
        // 40 − 25 = 15 reaches the widget once the server pushes the new balance.
        waitFor { balance(widget).takeIf { "15" in it } }

        // More asks for the tipping screen on the same message.
        cells(widget)[2].performClick()
        // peekContent reads the open event without consuming it; it carries the same params the
        // row was started with.
        assertEquals(params, row.openTipEvent.value?.peekContent())
    }

    /** The balance's texts (Robolectric's view animator shadow keeps its own shown child, so the last one set may be either). */
    private fun balance(widget: BottomSheetTippingWidget) = widget.binding.messageSwitcher.let { switcher ->
        (0 until switcher.childCount).map { (switcher.getChildAt(it) as TextView).text.toString() } }

    /**
     * The content layout's children in order, each cast to StoreItemView.
     */
    private fun cells(widget: BottomSheetTippingWidget) =
        (0 until widget.binding.contentLayout.childCount).map { widget.binding.contentLayout.getChildAt(it) as StoreItemView }

    /**
     * A cell's TextView children that have text, so empty labels are skipped.
     */
    private fun texts(cell: StoreItemView) =
        (0 until cell.childCount).mapNotNull { (cell.getChildAt(it) as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() } }
}
