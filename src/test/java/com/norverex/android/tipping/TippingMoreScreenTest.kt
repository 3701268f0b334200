package com.norverex.android.tipping

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.gui.pages.PagesWiring
import com.norverex.android.gui.tipping.SendTipViewModelImpl
import com.norverex.android.gui.tipping.TipStartParams
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.service.RemoteConfig
import com.norverex.android.store.storeRepository
import com.norverex.android.util.linkRouter
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.controller.message.MessageControllerFactory
import dagger.android.AndroidInjector
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The tipping screen (TippingMoreActivity) opened as the message's action sheet opens it, tipping against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class TippingMoreScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana")
    private val ben = server.state.register("ben@example.org", "b", "Ben")
    private val group = server.data.createGroup("Lounge", ben.id)
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val cognito = ConnectionProviderFactory.provideConnection(connection).let {
        CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it)
    }
    private val acks = AckRequestFactory(ConversationListDataFactory(), cognito)
    private val login = LoginControllerFactory.newInstance(connection, acks, app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val scope = object : CoroutineScopeProvider { override val scope = CoroutineScope(SupervisorJob()) }
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana.id, "", name = "Ana"))
        override fun observeUpdates() = flow
        override fun observeState() = flow
        override fun isActive() = true
    }
    private val analytics = none(InfoSheetCallbacks::class.java)
    private val router = linkRouter(app, connection, events, me, analytics)
    private val held = mutableListOf<Any>()
    private var screen: ActivityController<TippingMoreActivity>? = null

    private fun <T : Any> none(type: Class<T>): T = type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> null })

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connection.disconnectSocket2()
        server.stop()
    }

    @Test
    fun theTippingScreenListsTheGiftingPagesCharmsAndAConfirmedOneTipsTheMessageOnlyWhileTheCreditsLast() {
        server.data.defineCharm(7, "Rose", 25)
        server.store.addProduct(LanguageRegistry.DEFAULT.id, 107, "subscriber", "Rose", 25)
        server.store.sellsCharm(107, 7)
        val grid = JSONObject().put("type", "collection").put("properties", JSONObject().put("style", "grid")
            .put("type", "product").put("size", "small").put("onInvalid", "show")
            .put("recipe", JSONObject().put("id", 9).put("min", 1).put("max", 0)))
        server.pages.publishPage("gifting", LanguageRegistry.DEFAULT.id, "", JSONObject().put("id", 2).put("title", "Gifts")
            .put("sectionList", JSONArray().put(JSONObject().put("id", 1).put("elementList", JSONArray().put(grid)))))
        server.pages.addRecipeEntry(9, "product", JSONObject().put("id", 107).put("additionalInfo", JSONObject().put("eTag", "e107")))
        server.services.grantCredits(ana.id, 30)
        signIn()
        val tipping = wiring()

        tipRose(tipping)
        assertEquals(mapOf(7 to listOf(1L, 25L)), waitFor { server.data.tallyOf(group.id, "message", 900).takeIf { it.isNotEmpty() } })
        waitFor { server.services.creditsOf(ana.id).takeIf { it == 5L } }

        // The 5 credits left don't pay for another rose: the tally stays as it was.
        tipRose(tipping)
        assertEquals(mapOf(7 to listOf(1L, 25L)), server.data.tallyOf(group.id, "message", 900))
        assertEquals(5L, server.services.creditsOf(ana.id))
    }

    /** Opens the screen on Ben's message 900 as the action sheet's "More" does, taps the rose and confirms it in the screen's dialog. */
    private fun tipRose(tipping: () -> Unit) {
        tipping()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        TippingMoreActivity.launch(caller, TipStartParams(group.id, ben.id, TipContextMessage(900)))
        screen?.pause()?.stop()?.destroy()
        screen = Robolectric.buildActivity(TippingMoreActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val rose = waitFor(Duration.ofMillis(50)) { shown(screen!!.get().window.decorView).firstOrNull { it.text == "Rose 25" } }
        rose.performClick()
        val dialog = waitFor(Duration.ofMillis(50)) { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing } }
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // The send ends with the sender's loading event (its answer, whatever it was).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** The sender and the screen's view model as the app's graph gives them, injected into the next screen. */
    private fun wiring(): () -> Unit {
        val sheets = InfoSheetsManager(RemoteConfig(scope, Dispatchers.IO), Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(),
            app, login, scope, Dispatchers.IO, DialogQueueImpl(app, scope, me))
        val pages = PagesWiring(app, connection, login, events, me, analytics, router, sheets, scope, server.url(), "phone1")
        val presence = PresenceCache(login, connection)
        val storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO), login, events, listOf(presence))
        val charms = Room.inMemoryDatabaseBuilder(app, CharmDatabase::class.java).build().let { CharmRepoImpl(it, CharmRequestBatcher(connection, it, Dispatchers.IO)) }
        val tips = TipRepoImpl(app, events, login, connection, storage, Room.inMemoryDatabaseBuilder(app, TipDatabase::class.java).build(), charms)
        val idle = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, StandInClient.open(app, server.url(), "idle"))
        val controller = MessageControllerFactory.newInstance(connection, acks, me, login, none(MessageStore::class.java), tips, analytics, null, idle, ConnectionStateHolder(app))
        val balance = CreditBalanceRepoImpl(events, me, connection)
        val preferences = UserPreferencesImpl(app, me, Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(),
            DefaultCoroutineScopeProvider(), Dispatchers.IO)
        val sender = SendTipViewModelImpl(app, preferences, balance, controller, tips)
        val store = storeRepository(app, connection)
        held.addAll(listOf(tips, controller, balance, sender))
        return {
            val viewModel = pages.tipping(tips, sender, store)
            NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }
                .set(app, AndroidInjector<Any> { pages.inject(it as TippingMoreActivity, viewModel) })
        }
    }

    private fun signIn() {
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest(ana.email, "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
    }

    /** The text views shown under [root], laid out on a phone's screen. */
    private fun shown(root: View): List<TextView> {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // The views that Compose hosts (the page's list) take their pending layout where they stand, as a frame would.
        views(root).filter { it.isLayoutRequested && it.width > 0 }.forEach {
            it.measure(View.MeasureSpec.makeMeasureSpec(it.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(it.height, View.MeasureSpec.EXACTLY))
            it.layout(it.left, it.top, it.right, it.bottom)
        }
        return views(root).filterIsInstance<TextView>()
    }

    private fun views(root: View): List<View> = if (root.visibility != View.VISIBLE) emptyList() else
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
