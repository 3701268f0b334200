package com.norverex.android.gui.pages

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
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
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.pages.PageActivity
import com.norverex.android.service.RemoteConfig
import com.norverex.android.util.linkRouter
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Discover tab's server-driven page (FragmentPageContainer), against the chat-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DiscoverPageTest {
    /** Hosts the page container as the main screen does, giving it its members (the app's graph, P18, waits). */
    class Host : AppCompatActivity(), HasAndroidInjector {
        lateinit var pages: PagesWiring

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        override fun androidInjector() = AndroidInjector<Any> { pages.inject(it as FragmentPageContainer) }
    }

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
        val flow = MutableStateFlow(Subscriber(ana, ""))
        override fun observeUpdates() = flow
        override fun observeState() = flow
        override fun isActive() = true
    }
    private val opened = mutableListOf<String>()
    private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, m, a ->
        if (m.name == "openEntity") opened += "${a!![1]} ${a[2]}"; null
    } as InfoSheetCallbacks
    private val router = linkRouter(app, connection, events, me, analytics)

    private var screen: org.robolectric.android.controller.ActivityController<Host>? = null
    private var pageScreen: org.robolectric.android.controller.ActivityController<PageActivity>? = null
    private var containerScreen: org.robolectric.android.controller.ActivityController<ActivityPageContainer>? = null

    @After
    fun stop() {
        // The page's Compose views (banner, mini profile) run their last frames before the next test.
        screen?.pause()?.stop()?.destroy()
        pageScreen?.pause()?.stop()?.destroy()
        containerScreen?.pause()?.stop()?.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connection.disconnectSocket2()
        server.stop()
    }

    @Test
    fun aDiscoverPageWithItsRecipeListShowsTheStandInsGroupsAndATapOpensOne() {
        val (chess, _) = publishDiscover()
        signIn()
        val controller = Robolectric.buildActivity(Host::class.java).also { screen = it }
        val host = controller.create().get()
        host.pages = wiring()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentPageContainer.newInstance()).commitNow()
        controller.start().resume()

        val page = host.findViewById<ViewGroup>(com.norverex.android.R.id.queue_recycler_view)
        assertEquals(listOf("Popular groups", "Chess club", "Jazz night"), groupsShown(page))

        // A tap on a group opens its chat on the main screen and reports the open.
        views(page).first { (it as? TextView)?.text == "Chess club" }.performClick()
        val chat = shadowOf(host).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, chat.component!!.className)
        assertEquals(chess.id, chat.getLongExtra("CONTACTABLE_ID", 0))
        assertTrue(chat.getBooleanExtra("CONTACTABLE_IS_GROUP", false))
        assertEquals(listOf("COLLECTION GROUP"), opened)
    }

    @Test
    fun aPageLinkOpensTheDiscoverPageOnItsOwnScreenWithTheRecipesGroups() {
        publishDiscover()
        signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(0, router.routeUrl(caller, "norverex://page/discover"))
        val pages = wiring()
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }
            .set(app, AndroidInjector<Any> { pages.inject(it as PageActivity) })
        val screen = Robolectric.buildActivity(PageActivity::class.java, shadowOf(caller).nextStartedActivity).also { pageScreen = it }.setup()

        assertEquals(listOf("Popular groups", "Chess club", "Jazz night"), groupsShown(screen.get().window.decorView))
    }

    @Test
    fun thePageContainerScreenHostsThePageItIsGivenWithTheRecipesGroups() {
        publishDiscover()
        signIn()
        val pages = wiring()
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }
            .set(app, AndroidInjector<Any> { pages.inject(it as FragmentPageContainer) })
        val intent = android.content.Intent(app, ActivityPageContainer::class.java).putExtra("pageName", "discover")
        val screen = Robolectric.buildActivity(ActivityPageContainer::class.java, intent).also { containerScreen = it }.setup()

        assertEquals(listOf("Popular groups", "Chess club", "Jazz night"), groupsShown(screen.get().window.decorView))
    }

    private fun wiring() = PagesWiring(app, connection, login, events, me, analytics, router, InfoSheetsManager(RemoteConfig(scope, Dispatchers.IO),
        Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(), app, login, scope, Dispatchers.IO, DialogQueueImpl(app, scope, me)),
        scope, server.url(), "phone1")

    private fun groupsShown(page: View) = waitFor(Duration.ofMillis(50)) {
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 1080, 1920)
        texts(page).takeIf { "Chess club" in it && "Jazz night" in it }
    }

    /** The Discover page, a heading and a grid of recipe 7's two groups. */
    private fun publishDiscover(): List<chatserver.DataState.Group> {
        val chess = server.data.createGroup("Chess club", ana)
        val jazz = server.data.createGroup("Jazz night", ana)
        val grid = JSONObject().put("type", "collection").put("properties", JSONObject().put("style", "grid")
            .put("type", "group").put("size", "small").put("onInvalid", "show")
            .put("recipe", JSONObject().put("id", 7).put("min", 1).put("max", 0)))
        server.pages.publishPage("discover", 1, "", JSONObject().put("id", 1).put("title", "Discover").put("sectionList", JSONArray()
            .put(JSONObject().put("id", 1).put("elementList", JSONArray()
                .put(JSONObject().put("type", "heading").put("properties", JSONObject().put("text", "Popular groups"))).put(grid)))))
        for (group in listOf(chess, jazz)) {
            server.pages.addRecipeEntry(7, "group", JSONObject().put("id", group.id).put("additionalInfo", JSONObject().put("hash", "h${group.id}")))
        }
        return listOf(chess, jazz)
    }

    private fun signIn() {
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
    }

    /** The views shown under [root] (hidden ones and their children left out). */
    private fun views(root: View): List<View> = if (root.visibility != View.VISIBLE) emptyList() else
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(root: View) = views(root).mapNotNull { (it as? TextView)?.text?.toString() }
}
