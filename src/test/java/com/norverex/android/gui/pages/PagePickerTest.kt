package com.norverex.android.gui.pages

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase
import com.norverex.android.base.model.setting.storage.UserPreferencesImpl
import com.norverex.android.base.connection.ack.PageEvent
import com.norverex.android.base.pages.ElementType
import com.norverex.android.base.pages.PageRemoteSourceImpl
import com.norverex.android.base.util.LanguageCampaign
import kotlinx.coroutines.runBlocking
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.pages.PageActivity
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The developer tools' page picker (ActivityPagePicker, its PagePickerFragment): the sample pages it lists open on the page screen, whose source serves them. */
@RunWith(RobolectricTestRunner::class)
class PagePickerTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val scope = object : CoroutineScopeProvider { override val scope = CoroutineScope(SupervisorJob()) }
    /** A staff member (privilege 0x1000): the picker lists pages to staff only. */
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, "", privileges = 0x1000))
        override fun observeUpdates() = flow
        override fun observeState() = flow
        override fun isActive() = true
    }
    private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, _, _ -> null } as InfoSheetCallbacks
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connection.disconnectSocket2()
        server.stop()
    }

    @Test
    fun thePickerListsTheSamplePagesAndOneTappedOpensOnThePageScreen() {
        signIn()
        val preferences = UserPreferencesImpl(app, me, Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(), scope, Dispatchers.IO)
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            (it as PagePickerFragment).loggedInUser = me
            it.userPreferences = preferences
        })
        // The developer tools' row opens the picker.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityPagePicker.start(caller)
        val picker = Robolectric.buildActivity(ActivityPagePicker::class.java, shadowOf(caller).nextStartedActivity).also { screens += it }.setup().get()

        val sample = waitFor(Duration.ofMillis(50)) {
            composeRoots(picker.window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
                .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "sample_user_element" } }
        }
        assertTrue("discover" in composeTexts(picker.window.decorView))
        generateSequence(sample) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()

        val opened = shadowOf(picker).nextStartedActivity
        assertEquals(PageActivity::class.java.name, opened.component!!.className)
        assertEquals("sample_user_element", opened.getStringExtra("PageActivity.pageName"))
        // The page screen's remote source serves the sample page in place of the server's.
        val page = (runBlocking { PageRemoteSourceImpl(connection).fetchPage(LanguageCampaign("sample_user_element", 1), null) } as PageEvent).page
        assertEquals("Sample Page: User Element", page.title)
        assertEquals(listOf(ElementType.HEADING, ElementType.SUB_HEADING, ElementType.COLLECTION), page.sectionList.single().elementList.map { it.type })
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
}
