/*
 * Signs a staff user in, starts the page picker the way the developer tools do, and finds the
 * "sample_user_element" entry in its Compose semantics tree. The test taps that entry and checks
 * that the started intent targets PageActivity and carries that page name. It then fetches the
 * same page through a PageRemoteSourceImpl built on the graph's connection manager, and checks its
 * title and element types. Each activity controller the test builds is added to screens, so that
 * stop() can take it down afterwards.
 */
package com.norverex.android.gui.pages

import com.norverex.android.StartTest
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norverex.android.StandInServerApplication
import com.norverex.android.base.connection.ack.PageEvent
import com.norverex.android.base.pages.ElementType
import com.norverex.android.base.pages.PageRemoteSourceImpl
import com.norverex.android.base.util.LanguageCampaign
import com.norverex.android.gui.TabStores
import com.norverex.android.pages.PageActivity
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.connection.waitFor
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The developer tools' page picker (ActivityPagePicker, its PagePickerFragment): the sample pages it lists open on the page screen, whose source serves them. */
@RunWith(RobolectricTestRunner::class)
class PagePickerTest {
    /**
     * The server comes from StandInServerApplication and is not started here. The nanoTime suffix
     * in Ana's email keeps her registration apart from any other on it.
     */
    private val server = StandInServerApplication.server
    /** A staff member (privilege 0x1000): the picker lists pages to staff only. */
    private val ana = server.state.register("ana${System.nanoTime()}@example.org", "a", "Ana").apply { privileges = 0x1000 }
    /**
     * Controllers of the activities this test builds; stop() runs each through pause, stop and
     * destroy.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        // Idling the main looper for a second lets work posted during teardown run before the next
        // test starts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h2000dp") // every sample page on one screen
    fun thePickerListsTheSamplePagesAndOneTappedOpensOnThePageScreen() {
        // Ana must be signed in before the picker starts, because its list depends on her
        // privilege; the assertion expects status 200 from the sign-in.
        assertEquals(200, TabStores.signIn(ana.email, "a"))
        // The developer tools' row opens the picker.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start only asks the caller to launch the picker. Robolectric records that intent, and
        // the next line builds the picker from it through nextStartedActivity.
        ActivityPagePicker.start(caller)
        val picker = Robolectric.buildActivity(ActivityPagePicker::class.java, shadowOf(caller).nextStartedActivity).also { screens += it }.setup().get()

        // Repeats the search until it yields a node. It looks through the unmerged semantics of
        // every Compose root in the picker window, so that single text nodes are seen, and takes
        // the first node whose Text list holds exactly "sample_user_element".
        val sample = waitFor(Duration.ofMillis(50)) {
            composeRoots(picker.window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
                .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "sample_user_element" } }
        }
        assertTrue("discover" in composeTexts(picker.window.decorView))
        StartTest.screenshot(picker.window.decorView, "page-picker")
        // The text node need not carry the click action, so the walk climbs through its parents to
        // the first node that has OnClick and invokes it. first throws if no ancestor is
        // clickable.
        generateSequence(sample) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()

        // The picker started PageActivity, so the intent is read from the picker's shadow and not
        // the caller's.
        val opened = shadowOf(picker).nextStartedActivity
        assertEquals(PageActivity::class.java.name, opened.component!!.className)
        assertEquals("sample_user_element", opened.getStringExtra("PageActivity.pageName"))
        // The page screen's remote source serves the sample page in place of the server's.
        val page = (runBlocking { PageRemoteSourceImpl(TabStores.graph("connectionManager")).fetchPage(LanguageCampaign("sample_user_element", 1), null) } as PageEvent).page
        assertEquals("Sample Page: User Element", page.title)
        // single() fails unless the page has exactly one section. The elements of that section
        // must be heading, sub-heading and collection, in that order.
        assertEquals(listOf(ElementType.HEADING, ElementType.SUB_HEADING, ElementType.COLLECTION), page.sectionList.single().elementList.map { it.type })
    }
}
