package com.norverex.android.preferences

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.di.ViewModelFactory
import com.norverex.android.experiences.ExperienceCallbackFactory
import com.norverex.android.experiences.ExperienceController
import com.norverex.android.experiences.ExperienceDebugController
import com.norverex.android.experiences.ExperienceHolder
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.experiences.ExperienceWebView
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The experience debug screen, started as its `start` does: it loads the stored debug URL and lists what the page posts. */
@RunWith(RobolectricTestRunner::class)
class ExperienceDebugScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = ChatServer.start(0)
    private val controller = ExperienceController()

    /** What the app's graph (P18) would inject. */
    @Before
    fun inject() {
        // The app's singletons, which its theme reads (the saved theme mode).
        val connection = StandInClient.open(app, server.url(), "phone1")
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "" }
        SingletonProvider(ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection), login, cognito)
        val sessions = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SessionController(controller) as T
        }
        val fields = mapOf("controller" to controller, "debugController" to ExperienceDebugController(app),
            "viewModelFactory" to ViewModelFactory(mutableMapOf()), "ioDispatcher" to Dispatchers.IO, "providerFactory" to sessions,
            "experienceCallbackFactory" to ExperienceCallbackFactory(), "experienceHolder" to ExperienceHolder(controller))
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> { screen ->
            fields.forEach { (name, value) -> ExperienceDebugActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.set(screen, value) }
        })
    }

    @After
    fun stop() = server.stop()

    private fun find(view: View): ExperienceWebView? = view as? ExperienceWebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    /** Opens the screen and loads the stored debug experience. */
    private fun load(): Pair<ExperienceDebugActivity, ExperienceWebView> {
        ExperienceDebugController(app).saveUrl("https://games.example.org/debug")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ExperienceDebugActivity.start(caller)
        val screen = Robolectric.buildActivity(ExperienceDebugActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        screen.findViewById<Button>(R.id.debug_btn_load_experience).performClick()
        return screen to waitFor(Duration.ofMillis(16)) { find(screen.window.decorView) }
    }

    @Test
    fun theDebugUrlLoadsIntoTheWebViewAndWhatThePagePostsIsListed() {
        val (screen, web) = load()
        assertEquals("https://games.example.org/debug", shadowOf(web).lastLoadedUrl)

        // The page's bridge posts a busy message: it is listed among the recent events and reaches the screen's handle.
        val bridge = shadowOf(web).getJavascriptInterface("Experience")
        bridge.javaClass.getDeclaredMethod("postMessage", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, "busy", "false")
        waitFor(Duration.ofMillis(16)) { composeTexts(screen.findViewById(R.id.recentEvents)).takeIf { "Other" in it } }
        assertEquals("Busy state set false", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backClosesTheOpenExperienceBeforeTheScreen() {
        val (screen, web) = load()
        screen.onBackPressed()
        assertEquals(true, shadowOf(web).wasDestroyCalled())
        assertEquals(false, screen.isFinishing)
        screen.onBackPressed()
        assertEquals(true, screen.isFinishing)
    }
}
