package com.norverex.android.experiences

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.experiences.Experience
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.common.presentation.AppActions
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.dialogqueue.DialogQueueViewModel
import com.norverex.android.ui.experiences.ExperienceWebView
import com.norverex.android.util.linkRouter
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The game screen (`GamingActivity`) on the app's experience controller: it loads the game, and ends when the game can't run or closes itself. */
@RunWith(RobolectricTestRunner::class)
class GamingScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val signedOut = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = MutableStateFlow(Subscriber.LOGGED_OUT_SUBSCRIBER)
        override fun observeState(): StateFlow<*> = observeUpdates()
        override fun isActive() = false
    }
    private val queue = DialogQueueImpl(app, DefaultCoroutineScopeProvider(), signedOut)
    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = (if (modelClass == DialogQueueViewModel::class.java)
            DialogQueueViewModel(queue, linkRouter(app, server.url())) else GamingViewModel()) as T
    }

    /** What the app's graph (P18) would inject. */
    @Before
    fun inject() {
        // The app's singletons, which its theme reads (the saved theme mode).
        val connection = StandInClient.open(app, server.url(), "phone1")
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "" }
        SingletonProvider(ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection), login, cognito)
        val fields = mapOf("experienceController" to ExperienceController(), "experienceCallbackFactory" to ExperienceCallbackFactory(),
            "dialogQueue" to queue, "viewModelFactory" to factory, "appActions" to object : AppActions {})
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> { screen ->
            fields.forEach { (name, value) -> GamingActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.set(screen, value) }
        })
    }

    @After
    fun stop() = server.stop()

    private fun open(experience: Experience): GamingActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        GamingActivity.start(caller, experience)
        return Robolectric.buildActivity(GamingActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun find(view: View): ExperienceWebView? = view as? ExperienceWebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    @Test
    fun aGameOpensInTheScreenAndClosesItselfThroughItsPage() {
        val screen = open(Experience(7, "https://games.example.org/7", "Trivia", "", true))
        val web = waitFor(Duration.ofMillis(16)) { find(screen.window.decorView) }
        assertEquals("https://games.example.org/7", shadowOf(web).lastLoadedUrl)

        // The page's bridge asks to close the game.
        val bridge = shadowOf(web).getJavascriptInterface("Experience")
        bridge.javaClass.getDeclaredMethod("postMessage", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, "close", "")
        waitFor { screen.isFinishing.takeIf { it } }
    }

    @Test
    fun anInactiveGameEndsTheScreen() {
        val screen = open(Experience(8, "https://games.example.org/8", "Quiz", "", false))
        waitFor(Duration.ofMillis(16)) { screen.isFinishing.takeIf { it } }
        assertEquals(null, find(screen.window.decorView))
    }
}
