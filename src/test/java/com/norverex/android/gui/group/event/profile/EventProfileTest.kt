package com.norverex.android.gui.group.event.profile

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import com.norverex.android.AppSignIn
import java.time.Duration
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theEventsPageShowsItsGroupAndCreatorAndAddsItToMyEvents() {
        server.data.join(owls.id, ben, 0)
        val poetry = server.data.addEvent(owls.id, ana, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3)
        AppSignIn.signIn(bens.email, "b")
        val page = openEventPage(poetry.id).also { screen = it }

        page.shown { "Night owls" in it && "Ana" in it && "Add to my events" in it }
        StartTest.screenshot(page.get().window.decorView, "event-profile")
        // Only the page's own bar (its share button) shows: no window action bar above it.
        assertNull(page.get().actionBar)

        // Added (`subscriber group event add`): the server holds it on the member's list, and the page offers its removal.
        page.click("Add to my events")
        page.shown { "Remove from my events" in it }
        assertTrue(server.data.attends(ben, poetry.id))

        page.click("Remove from my events")
        page.shown { "Add to my events" in it }
        assertFalse(server.data.attends(ben, poetry.id))
    }

    @Test
    fun anotherEventOpenedWhileAPageIsOpenShowsThatEvent() {
        val chessClub = server.data.createGroup("Chess club", ana)
        server.data.join(owls.id, ben, 0)
        server.data.join(chessClub.id, ben, 0)
        val poetry = server.data.addEvent(owls.id, ana, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3)
        val chess = server.data.addEvent(chessClub.id, ana, "Chess night", soon, soon.plus(Duration.ofHours(1)), 3)
        AppSignIn.signIn(bens.email, "b")
        val page = openEventPage(poetry.id).also { screen = it }
        page.shown { "Night owls" in it }

        // The page, now behind another screen, is brought back to the front for the other event.
        page.pause().stop().newIntent(ActivityGroupEventProfile.createIntentForId(page.get(), chess.id))
        val next = shadowOf(page.get()).nextStartedActivity
        assertTrue(page.get().isFinishing)
        screen = Robolectric.buildActivity(ActivityGroupEventProfile::class.java, next).setup()
        page.destroy()
        screen!!.shown { "Chess club" in it && "Night owls" !in it }
    }
}
