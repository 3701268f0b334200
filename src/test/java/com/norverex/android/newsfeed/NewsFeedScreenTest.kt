package com.norverex.android.newsfeed

import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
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
import com.norverex.android.newsfeed.presentation.NewsFeedPresenterFactory
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.util.linkRouter
import com.norverex.android.util.noAnalytics
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** The news feed screen (NewsFeedActivity), opened as the main screen opens it, over the stand-in's notifications. */
@RunWith(RobolectricTestRunner::class)
class NewsFeedScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "a", "Ana").id
    private val ben = server.state.register("ben@example.org", "b", "Ben").id
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val identity = ConnectionProviderFactory.provideConnection(connection)
    private val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(ana, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    private var screen: ActivityController<NewsFeedActivity>? = null

    /** Frames run only as the test moves the clock: the toolbar's pulsing icon never lets the looper idle otherwise. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowChoreographer.setPaused(false)
        connection.disconnectSocket2()
        server.stop()
    }

    /** Signs Ana in and opens the feed with the repository and view model the app's graph (P18) gives it. */
    private fun open(): ServerNotificationRepoImpl {
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        login.setLoginDesire(true)
        var signedIn = false
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { signedIn = true }
        })
        waitFor(Duration.ofMillis(50)) { signedIn.takeIf { it } }
        val preferences = SettingsRepositoryFactory.newInstance(app, me,
            Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(), DefaultCoroutineScopeProvider(), Dispatchers.IO)
        val repository = ServerNotificationRepoImpl(Room.inMemoryDatabaseBuilder(app, ServerNotificationDatabase::class.java).build(),
            events, login, connection, DefaultCoroutineScopeProvider(), Dispatchers.IO, preferences, noAnalytics)
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = NewsFeedPresenterFactory.newInstance(repository, noAnalytics, Dispatchers.IO) as T
        }
        val router = linkRouter(app, server.url())
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            NewsFeedActivityMembersInjector.injectViewModelFactory(it as NewsFeedActivity, factory)
            NewsFeedActivityMembersInjector.injectNewsFeedUtil(it, router)
        })
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        NewsFeedActivity.start(caller)
        screen = Robolectric.buildActivity(NewsFeedActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        return repository
    }

    /** The nodes of the screen and of its dialog (the clear confirmation) while one shows. */
    private fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        return (composeRoots(screen!!.get().window.decorView) + (dialog?.let { composeRoots(it) } ?: emptyList())).flatMap { root ->
            (root as View).apply {
                forceLayout()
                measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
                layout(left, top, right, bottom)
            }
            root.semanticsOwner.unmergedRootSemanticsNode.all()
        }
    }

    private fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun showing(text: String) = waitFor(Duration.ofMillis(50)) { texts().takeIf { text in it } }

    /** Clicks the nearest clickable node holding the text or the icon's description. */
    private fun click(label: String) {
        val target = waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { n ->
            label in n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } ||
                label in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
        generateSequence(target) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun theFeedShowsEachTabsItemsAndClearAllEmptiesTheShownOne() {
        server.services.addNotification(ana, "Welcome", "Your first news", null)
        server.services.addNotification(ben, "For Ben", "Not for Ana", null)
        server.services.addNotification(null, "Update", "A new version is out", null)
        val repository = open()

        // Ana's own news first; the announcements under their tab.
        val shown = showing("Your first news")
        assertFalse("Not for Ana" in shown || "A new version is out" in shown)
        click("Announcements")
        showing("A new version is out")

        // Clear all, confirmed: the announcements are gone, and the stand-in keeps them cleared for Ana.
        click("Clear all")
        click("Clear")
        showing("Nothing new")
        runBlocking { repository.refresh() }
        showing("Nothing new")
        click("For you")
        showing("Your first news")
    }

    @Test
    fun aLongPressSelectsAnItemAndTheToolbarRemovesItOnTheServerToo() {
        server.services.addNotification(ana, "Welcome", "Your first news", null)
        server.services.addNotification(ana, "Tip", "Try the stages", null)
        val repository = open()
        showing("Try the stages")

        val card = waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { "Your first news" in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } } }
        generateSequence(card) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnLongClick) != null }
            .config[SemanticsActions.OnLongClick].action!!.invoke()
        click("Remove selected")
        waitFor(Duration.ofMillis(50)) { texts().takeIf { "Your first news" !in it && "Try the stages" in it } }
        runBlocking { repository.refresh() }
        val shown = showing("Try the stages")
        assertFalse("Your first news" in shown)
    }
}
