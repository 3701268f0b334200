package com.norverex.android.newsfeed

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norverex.android.StandInServerApplication
import com.norverex.android.base.model.newsfeed.NewsFeedRepository
import com.norverex.android.gui.TabStores
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.connection.waitFor
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** The news feed screen (NewsFeedActivity), opened as the main screen opens it, over the stand-in's notifications. */
@RunWith(RobolectricTestRunner::class)
class NewsFeedScreenTest {
    private val server = StandInServerApplication.server
    private val tag = System.nanoTime()
    private val ana = server.state.register("ana$tag@example.org", "a", "Ana").id
    private val ben = server.state.register("ben$tag@example.org", "b", "Ben").id
    /** The graph's news feed repository (the one its notification controller and the feed's view model share). */
    private val repository = TabStores.graph<Any>("notificationHandler").let {
        it.javaClass.getDeclaredField("feedRepository").apply { isAccessible = true }.get(it) as NewsFeedRepository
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
    }

    /** Signs Ana in and opens the feed as the main screen does; the app's graph injects it. */
    private fun open() {
        assertEquals(200, TabStores.signIn("ana$tag@example.org", "a"))
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        NewsFeedActivity.start(caller)
        screen = Robolectric.buildActivity(NewsFeedActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theFeedShowsEachTabsItemsAndClearAllEmptiesTheShownOne() {
        server.services.addNotification(ana, "Welcome", "Your first news", null)
        server.services.addNotification(ben, "For Ben", "Not for Ana", null)
        server.services.addNotification(null, "Update", "A new version is out", null)
        open()

        // Ana's own news first; the announcements under their tab, whose badge counts the one unread.
        val shown = showing("Your first news")
        showing("1")
        StartTest.screenshot(screen!!.get().window.decorView, "news-feed")
        assertFalse("Not for Ana" in shown || "A new version is out" in shown)
        click("Global")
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
        open()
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

    @Test
    fun aReadItemTheServerNoLongerListsLeavesTheFeedWhenItIsOpenedAgain() {
        val welcome = server.services.addNotification(ana, "Welcome", "Your first news", null)
        server.services.addNotification(ana, "Tip", "Try the stages", null)
        open()
        showing("Your first news")
        // Both are seen, so both are read; then the server stops listing the welcome (removed elsewhere).
        waitFor(Duration.ofMillis(50)) { runBlocking { repository.observeStatus().first() }.takeIf { it == 0 } }
        synchronized(server.services) {
            @Suppress("UNCHECKED_CAST")
            val hidden = server.services.javaClass.getDeclaredField("hiddenNotifications").apply { isAccessible = true }.get(server.services) as MutableMap<Long, MutableSet<Long>>
            hidden.getOrPut(ana) { HashSet() }.add(welcome)
        }

        // Leaving the feed and coming back refreshes it.
        screen!!.pause().stop().restart().start().resume()
        waitFor(Duration.ofMillis(50)) { texts().takeIf { "Your first news" !in it && "Try the stages" in it } }
    }
}
