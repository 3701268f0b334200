package com.norverex.android.gui.group.event.profile

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.norverex.android.AppSignIn
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.texts
import com.norverex.connection.waitFor
import java.time.Duration
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** An event's page (ActivityGroupEventProfile), opened as the lineups' rows and event links open it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventProfileTest {
    private val server = AppSignIn.server
    private val ana = AppSignIn.register("Ana", "a").id
    private val bens = AppSignIn.register("Ben", "b")
    private val ben = bens.id
    private val owls = server.data.createGroup("Night owls", ana)
    private val soon = Instant.now().plus(Duration.ofDays(70))
    private var screen: ActivityController<ActivityGroupEventProfile>? = null

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        // Lets the destroyed screen's last frames run before the looper is reset
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Opens the event's page as a lineup row or an event link does. */
    private fun open(eventId: Long) {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        caller.startActivity(ActivityGroupEventProfile.createIntentForId(caller, eventId))
        screen = Robolectric.buildActivity(ActivityGroupEventProfile::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    private fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        val decor = screen!!.get().window.decorView
        (composeRoots(decor).first() as View).apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        return composeRoots(decor).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    }

    /** Waits for the page's texts to pass [check], and tells what it showed when they never do. */
    private fun shown(check: (List<String>) -> Boolean): List<String> {
        val texts = { nodes().let { composeTexts(screen!!.get().window.decorView) } }
        return try { waitFor(Duration.ofMillis(50)) { texts().takeIf(check) } } catch (e: AssertionError) { throw AssertionError("shown: ${texts()}", e) }
    }

    private fun click(text: String) = nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null && text in it.texts() }
        .config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theEventsPageShowsItsGroupAndCreatorAndAddsItToMyEvents() {
        server.data.join(owls.id, ben, 0)
        val poetry = server.data.addEvent(owls.id, ana, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3)
        AppSignIn.signIn(bens.email, "b")
        open(poetry.id)

        shown { "Night owls" in it && "Ana" in it && "Add to my events" in it }
        StartTest.screenshot(screen!!.get().window.decorView, "event-profile")

        // Added (`subscriber group event add`): the server holds it on the member's list, and the page offers its removal.
        click("Add to my events")
        shown { "Remove from my events" in it }
        assertTrue(server.data.attends(ben, poetry.id))

        click("Remove from my events")
        shown { "Add to my events" in it }
        assertFalse(server.data.attends(ben, poetry.id))
    }
}
