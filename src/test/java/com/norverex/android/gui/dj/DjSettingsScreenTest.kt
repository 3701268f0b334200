/*
 * Checks that the DJ settings screen saves its deck-module switches and shows them the same way
 * after reopening. The screen is started the way a caller starts it: a plain Activity calls start,
 * and the screen is built from the intent it sent. Compose semantics then open the Deck modules
 * section and toggle switches. Each toggle is confirmed in the sound database through a second
 * Room handle, and a new screen must list the same on/off states. Labels are paired with switches
 * by their vertical position, so the lists compare top to bottom.
 */
package com.norverex.android.gui.dj

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.room.Room
import com.norverex.android.NorverexApplication
import com.norverex.android.appServer
import com.norverex.android.signInOnApp
import com.norverex.android.base.sounds.SoundDatabase
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.texts
import com.norverex.connection.waitFor
import java.time.Duration
import kotlinx.coroutines.Dispatchers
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

/** The DJ settings (WolfDJSettingsActivity), opened as the audio stage settings page opens it, on the app's graph: the deck's modules, their order and which show. */
@RunWith(RobolectricTestRunner::class)
class DjSettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    // The graph's sound database, read here on a second handle to its file.
    private val db = Room.databaseBuilder(app, SoundDatabase::class.java, "Sounds.db").build()
    /**
     * Nullable so that clear also works when open never ran.
     */
    private var screen: ActivityController<WolfDJSettingsActivity>? = null
    /**
     * Holds the registered user's id, which saved() uses to query that user's decks.
     */
    private var me = 0L

    @After
    fun clear() {
        screen?.pause()?.stop()?.destroy()
        // Runs a second of looper time so that work posted by destroy finishes before the database
        // handle closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        db.close()
    }

    private fun open(): WolfDJSettingsActivity {
        // Closes any earlier screen so that only one settings activity is live after reopening.
        screen?.pause()?.stop()?.destroy()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        WolfDJSettingsActivity.start(caller)
        // nextStartedActivity is the intent that start sent from the caller, extras included.
        screen = Robolectric.buildActivity(WolfDJSettingsActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        return screen!!.get()
    }

    /**
     * Searches only the first Compose root; unmerged nodes keep each switch and each label
     * separate.
     */
    private fun nodes(activity: Activity) = composeRoots(activity.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode.all()

    private fun click(node: SemanticsNode) = node.config[SemanticsActions.OnClick].action!!.invoke()

    /**
     * Polls every STEP for a clickable node that contains the text.
     */
    private fun clickText(activity: Activity, text: String) = click(waitFor(STEP) {
        nodes(activity).firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && text in it.texts() } })

    /** The modules as listed, top to bottom: name and whether its switch (on the same line) is on. */
    private fun modules(activity: Activity): List<Pair<String, Boolean>> {
        val all = nodes(activity)
        // Switches are the nodes that have a ToggleableState, sorted by their top edge. Each one
        // is paired with the node whose only text is a module name and whose centre is less than 4
        // px away vertically. For example, a switch centred at y 300 pairs with a label at 302 but
        // not with one at 305.
        return all.filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.sortedBy { it.boundsInWindow.top }.map { switch ->
            all.first { it.texts().singleOrNull() in NAMES && it.sameLine(switch) }.texts().single() to
                (switch.config[SemanticsProperties.ToggleableState] == ToggleableState.On) }
    }

    private fun SemanticsNode.sameLine(other: SemanticsNode) = kotlin.math.abs(boundsInWindow.center.y - other.boundsInWindow.center.y) < 4

    /**
     * Reads the DAO flow's first emission on IO and sorts it by order. It keeps each row's stored
     * key and visibility, which use keys such as Music1 and Mic rather than the on-screen labels.
     */
    private fun saved() = runBlocking(Dispatchers.IO) { db.getDjDeckDao().observeDjDecks(me).first() }.sortedBy { it.order }.map { it.djDeckRow to it.visible }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aModuleTurnedOnOrOffIsKeptAndShowsSoAfterReopening() {
        me = appServer.state.register("dj@example.org", "secret", "Dj").id
        signInOnApp("dj@example.org", "secret")
        var activity: Activity = open()
        clickText(activity, "Deck modules")
        // The deck's five modules in their default order: only the microphone and the master volume show.
        assertEquals(listOf("Music player 1" to false, "Music player 2" to false, "Sound pads" to false, "Microphone" to true, "Master volume" to true),
            waitFor(STEP) { modules(activity).takeIf { it.size == 5 } })
            StartTest.screenshot(activity.window.decorView, "dj-settings")

        // The first music player is turned on: kept at once.
        click(waitFor(STEP) { nodes(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.Off } })
        // Repeats the read until the first row by order is Music1 and visible.
        waitFor(STEP) { saved().takeIf { it.firstOrNull() == ("Music1" to true) } }

        // The microphone is turned off: kept too.
        click(waitFor(STEP) { nodes(activity).filter { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On }.takeIf { it.size == 3 }?.get(1) })
        // After player 1 is turned on, three switches are on, and the click took the second of
        // them; the check then reads index 3 in saved order.
        waitFor(STEP) { saved().takeIf { it.getOrNull(3) == ("Mic" to false) } }

        // Reopened, the screen shows the modules as kept.
        activity = open()
        clickText(activity, "Deck modules")
        // A new activity shows these states, so they come from storage: the default list with
        // player 1 on and the microphone off.
        assertEquals(listOf("Music player 1" to true, "Music player 2" to false, "Sound pads" to false, "Microphone" to false, "Master volume" to true),
            waitFor(STEP) { modules(activity).takeIf { it.size == 5 } })
    }

    private companion object {
        /**
         * Poll interval for every waitFor in this class.
         */
        val STEP: Duration = Duration.ofMillis(50)
        /**
         * Only nodes whose single text is in this set count as module labels in modules().
         */
        val NAMES = setOf("Music player 1", "Music player 2", "Sound pads", "Microphone", "Master volume")
    }
}
