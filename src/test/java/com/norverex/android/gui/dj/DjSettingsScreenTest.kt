package com.norverex.android.gui.dj

import android.app.Activity
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.gui.TabStores
import com.norverex.connection.StandInClient
import com.norverex.core.controller.SingletonProvider
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import com.norverex.android.NorverexApplication
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.sounds.SoundDatabase
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.deck.SoundDeckFactory
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.texts
import com.norverex.android.util.noAnalytics
import com.norverex.connection.waitFor
import dagger.android.AndroidInjector
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The DJ settings (WolfDJSettingsActivity), opened as the audio stage settings page opens it: the deck's modules, their order and which show. */
@RunWith(RobolectricTestRunner::class)
class DjSettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val db = Room.inMemoryDatabaseBuilder(app, SoundDatabase::class.java).build()
    private val me = object : ProfileStateSource {
        val user = MutableStateFlow(Subscriber(42L, "h"))
        override fun observeUpdates() = user
        override fun observeState() = user
        override fun isActive() = true
    }
    private val stageData = TabStores.stage
    private val repo = SoundDeckFactory.newInstance(me, db)
    private var screen: ActivityController<WolfDJSettingsActivity>? = null

    // The app's controllers, which the theme's saved mode reads (its per-user key: the login).
    private val server = ChatServer.start(0)
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val cognito = ConnectionProviderFactory.provideConnection(connection)
        .let { CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it) }
    private val login = LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "push-token" }

    init {
        SingletonProvider(ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection), login, cognito)
    }

    @After
    fun clear() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        NorverexApplication::class.java.getDeclaredField("androidInjector").run { isAccessible = true; set(app, null) }
        connection.disconnectSocket2()
        server.stop()
    }

    private fun open(): WolfDJSettingsActivity {
        screen?.pause()?.stop()?.destroy()
        // The app's graph (P18) injects the screen; the test injects it so.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) =
                DjViewModelFactory.newInstance(app, stageData, repo, noAnalytics, DefaultCoroutineScopeProvider(), Dispatchers.IO) as T
        }
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }.set(app, AndroidInjector<Any> {
            if (it is WolfDJSettingsActivity) WolfDJSettingsActivityMembersInjector.injectViewModelFactory(it, factory)
        })
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WolfDJSettingsActivity.start(caller)
        screen = Robolectric.buildActivity(WolfDJSettingsActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        return screen!!.get()
    }

    private fun nodes(activity: Activity) = composeRoots(activity.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode.all()

    private fun click(node: SemanticsNode) = node.config[SemanticsActions.OnClick].action!!.invoke()

    private fun clickText(activity: Activity, text: String) = click(waitFor(STEP) {
        nodes(activity).firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && text in it.texts() } })

    /** The modules as listed, top to bottom: name and whether its switch (on the same line) is on. */
    private fun modules(activity: Activity): List<Pair<String, Boolean>> {
        val all = nodes(activity)
        return all.filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.sortedBy { it.boundsInWindow.top }.map { switch ->
            all.first { it.texts().singleOrNull() in NAMES && it.sameLine(switch) }.texts().single() to
                (switch.config[SemanticsProperties.ToggleableState] == ToggleableState.On) }
    }

    private fun SemanticsNode.sameLine(other: SemanticsNode) = kotlin.math.abs(boundsInWindow.center.y - other.boundsInWindow.center.y) < 4

    private fun saved() = runBlocking(Dispatchers.IO) { db.getDjDeckDao().observeDjDecks(42).first() }.sortedBy { it.order }.map { it.djDeckRow to it.visible }

    @Test
    fun aModuleTurnedOnOrOffIsKeptAndShowsSoAfterReopening() {
        var activity: Activity = open()
        clickText(activity, "Deck modules")
        // The deck's five modules in their default order: only the microphone and the master volume show.
        assertEquals(listOf("Music player 1" to false, "Music player 2" to false, "Sound pads" to false, "Microphone" to true, "Master volume" to true),
            waitFor(STEP) { modules(activity).takeIf { it.size == 5 } })

        // The first music player is turned on: kept at once.
        click(waitFor(STEP) { nodes(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.Off } })
        waitFor(STEP) { saved().takeIf { it.firstOrNull() == ("Music1" to true) } }

        // The microphone is turned off: kept too.
        click(waitFor(STEP) { nodes(activity).filter { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On }.takeIf { it.size == 3 }?.get(1) })
        waitFor(STEP) { saved().takeIf { it.getOrNull(3) == ("Mic" to false) } }

        // Reopened, the screen shows the modules as kept.
        activity = open()
        clickText(activity, "Deck modules")
        assertEquals(listOf("Music player 1" to true, "Music player 2" to false, "Sound pads" to false, "Microphone" to false, "Master volume" to true),
            waitFor(STEP) { modules(activity).takeIf { it.size == 5 } })
    }

    private companion object {
        val STEP: Duration = Duration.ofMillis(50)
        val NAMES = setOf("Music player 1", "Music player 2", "Sound pads", "Microphone", "Master volume")
    }
}
