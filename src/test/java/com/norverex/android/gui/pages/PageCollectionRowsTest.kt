package com.norverex.android.gui.pages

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
import com.norverex.android.base.groupevents.GroupEventControllerFactory
import com.norverex.android.base.groupevents.GroupEventDatabase
import com.norverex.android.base.groupevents.GroupEventRepoImpl
import com.norverex.android.base.groupevents.GroupEventRequestorImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.service.RemoteConfig
import com.norverex.android.store.storeRepository
import com.norverex.android.ui.composeTexts
import com.norverex.android.util.linkRouter
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import java.lang.reflect.Proxy
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page's horizontal collections (the nested lists' rows, PagedItemAdapter) on the Discover page container, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PageCollectionRowsTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val scope = object : CoroutineScopeProvider { override val scope = CoroutineScope(SupervisorJob()) }
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, "", reputation = 0f))
        override fun observeUpdates() = flow
        override fun observeState() = flow
        override fun isActive() = true
    }
    private val opened = mutableListOf<String>()
    private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, m, a ->
        if (m.name == "openEntity") opened += "${a!![1]} ${a[2]}"; null
    } as InfoSheetCallbacks
    private val router = linkRouter(app, connection, events, me, analytics)
    private var screen: org.robolectric.android.controller.ActivityController<PagesHost>? = null

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connection.disconnectSocket2()
        server.stop()
    }

    @Test
    fun aGroupRowShowsTheGroupsNameAndATapOpensItsChat() {
        val chess = server.data.createGroup("Chess club", ana)
        publish("group", JSONObject().put("id", chess.id).put("additionalInfo", JSONObject().put("hash", "h1")))
        val page = open()

        waitFor(Duration.ofMillis(50)) { shown(page).takeIf { "Chess club" in it } }
        views(page).first { it.id == com.norverex.android.R.id.cardTitleText }.let { (it.parent as View).performClick() }
        val chat = shadowOf(screen!!.get()).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, chat.component!!.className)
        assertEquals(chess.id, chat.getLongExtra("CONTACTABLE_ID", 0))
        assertEquals(listOf("COLLECTION GROUP"), opened)
    }

    @Test
    fun aUserRowShowsTheStandInsNickname() {
        val ben = server.state.register("ben@example.org", "b", "Benny").id
        publish("user", JSONObject().put("id", ben).put("additionalInfo", JSONObject().put("hash", "h2")))
        val page = open()

        waitFor(Duration.ofMillis(50)) { shown(page).takeIf { "Benny" in it } }
    }

    @Test
    fun anEventRowShowsItsTitleAndATapOpensItsProfile() {
        val owls = server.data.createGroup("Night owls", ana)
        val soon = Instant.now().plus(Duration.ofDays(3))
        val poetry = server.data.addEvent(owls.id, ana, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3)
        publish("event", JSONObject().put("id", poetry.id).put("additionalInfo", JSONObject().put("eTag", "e1").put("groupId", owls.id).put("groupHash", "h1")))
        val db = Room.inMemoryDatabaseBuilder(app, GroupEventDatabase::class.java).build()
        val service = GroupEventControllerFactory.newInstance(connection, login)
        val page = open { it.eventQueries = GroupEventRepoImpl(events, login, db, GroupEventRequestorImpl(service, db, Dispatchers.IO), service, Dispatchers.IO) }

        waitFor(Duration.ofMillis(50)) { shown(page).takeIf { "Poetry night" in it } }
        views(page).first { (it as? TextView)?.text == "Poetry night" }.let { (it.parent as View).performClick() }
        val profile = shadowOf(screen!!.get()).nextStartedActivity
        assertEquals(ActivityGroupEventProfile::class.java.name, profile.component!!.className)
        assertEquals(listOf("COLLECTION EVENT"), opened)
    }

    @Test
    fun aProductRowShowsTheStoresProductWithItsPrice() {
        server.store.addProduct(LanguageRegistry.DEFAULT.id, 107, "subscriber", "Rose", 25)
        publish("product", JSONObject().put("id", 107).put("additionalInfo", JSONObject().put("eTag", "e107")))
        val page = open { it.products = storeRepository(app, connection) }

        assertTrue(waitFor(Duration.ofMillis(50)) { shown(page).takeIf { "Rose" in it } }.any { "25" in it })
    }

    /** The Discover page: one horizontal collection of medium [type] rows, its recipe 7 holding [entry]. */
    private fun publish(type: String, entry: JSONObject) {
        val row = JSONObject().put("type", "collection").put("properties", JSONObject().put("style", "horizontal")
            .put("type", if (type == "event") "groupEvent" else type).put("size", "medium").put("onInvalid", "show")
            .put("recipe", JSONObject().put("id", 7).put("min", 1).put("max", 0)))
        server.pages.publishPage("discover", 1, "", JSONObject().put("id", 1).put("title", "Discover").put("sectionList", JSONArray()
            .put(JSONObject().put("id", 1).put("elementList", JSONArray().put(row)))))
        server.pages.addRecipeEntry(7, type, entry)
    }

    /** Signs in and opens the page container as the main screen's Discover tab does; [setUp] gives its wiring the repositories the rows read. */
    private fun open(setUp: (PagesWiring) -> Unit = {}): View {
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
        val controller = Robolectric.buildActivity(PagesHost::class.java).also { screen = it }
        val host = controller.create().get()
        host.pages = PagesWiring(app, connection, login, events, me, analytics, router, InfoSheetsManager(RemoteConfig(scope, Dispatchers.IO),
            Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(), app, login, scope, Dispatchers.IO, DialogQueueImpl(app, scope, me)),
            scope, server.url(), "phone1").also(setUp)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentPageContainer.newInstance()).commitNow()
        controller.start().resume().visible()
        return host.findViewById<ViewGroup>(com.norverex.android.R.id.queue_recycler_view)
    }

    /** The texts shown under [root] (its views' and its Compose rows'), laid out on a phone's screen as a frame would. */
    private fun shown(root: View): List<String> {
        repeat(2) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            // The nested lists take their pending layout where they stand, as a frame would.
            views(root).filter { it.isLayoutRequested && it.width > 0 }.forEach {
                it.measure(View.MeasureSpec.makeMeasureSpec(it.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(it.height, View.MeasureSpec.EXACTLY))
                it.layout(it.left, it.top, it.right, it.bottom)
            }
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        return views(root).mapNotNull { (it as? TextView)?.text?.toString() } + composeTexts(root)
    }

    private fun views(root: View): List<View> = if (root.visibility != View.VISIBLE) emptyList() else
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
