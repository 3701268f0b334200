package com.norverex.android.group.members

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norverex.android.AppSignIn
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.connection.waitFor
import com.norverex.connection.SocketListener
import com.norverex.connection.StandInClient
import com.norverex.android.base.connection.request.RequestCharmSubscriberSetSelected
import com.norverex.android.base.model.charm.SelectedCharm
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import com.norverex.android.gui.dialog.ContactBottomSheetDialog
import com.norverex.android.gui.widget.BottomSheetActionWidget
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** A group's members screen (ActivityMembers), opened as the group profile opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MembersTest {
    private val server = AppSignIn.server
    private val anas = AppSignIn.register("Ana", "a")
    private val bens = AppSignIn.register("Ben", "b")
    private val ana = anas.id
    private val ben = bens.id
    private val cleo = AppSignIn.register("Cleo", "c").id
    private var screen: ActivityController<ActivityMembers>? = null

    /** Frames run only as the test moves the clock: the lists' spinners, endless animations, never let the looper idle otherwise. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        // Lets the destroyed screen's last frames run: a Compose frame left pending when the test's looper is reset
        // stalls every later test's recomposition in this JVM.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowChoreographer.setPaused(false)
    }

    /** Opens the group's members as the group profile's members row does. */
    private fun open(groupId: Long) {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityMembers.start(caller, groupId)
        screen = Robolectric.buildActivity(ActivityMembers::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    /** Lays the screen out (frames are paused) and gives the nodes of its Compose roots, the list's rows included. */
    private fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        val decor = screen!!.get().window.decorView
        // The list's adapter changes lay it out on the next frame, and frames are paused: ask for that layout now.
        generateSequence(listOf(decor)) { views -> views.flatMap { (it as? ViewGroup)?.children?.toList().orEmpty() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<RecyclerView>().forEach { it.requestLayout() }
        (composeRoots(decor).first() as View).apply {
            forceLayout()
            measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            layout(left, top, right, bottom)
        }
        return composeRoots(decor).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    }

    private fun texts() = nodes().let { composeTexts(screen!!.get().window.decorView) }

    /** Waits for the screen's texts to pass [check], and tells what it showed when they never do. */
    private fun shown(check: (List<String>) -> Boolean): List<String> =
        try { waitFor(Duration.ofMillis(50)) { texts().takeIf(check) } } catch (e: AssertionError) { throw AssertionError("shown: ${texts()}", e) }

    /** The top bar's icon actions (back, the restricted list for staff, search): clickable nodes that show no text. */
    private fun iconActions() = composeRoots(screen!!.get().window.decorView).first().semanticsOwner.unmergedRootSemanticsNode.all()
        .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null &&
            it.children.none { child -> child.config.getOrNull(SemanticsProperties.Text) != null } }

    /** Taps [name]'s row, which opens his sheet, and gives the sheet's shown action that reads [action]. */
    private fun sheetAction(name: String, action: String): View {
        val row = nodes().first { name in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        generateSequence(row) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        return waitFor(Duration.ofMillis(50)) {
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = screen!!.get().supportFragmentManager.fragments.firstOrNull { it is ContactBottomSheetDialog }?.view
            generateSequence(listOfNotNull(sheet)) { views -> views.flatMap { (it as? ViewGroup)?.children?.toList().orEmpty() }.takeIf { it.isNotEmpty() } }
                .flatten().filterIsInstance<BottomSheetActionWidget>().firstOrNull { widget ->
                    widget.isShown && widget.children.any { (it as? TextView)?.text == action } }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theMembersListShowsTheStaffAndTheRegularMembersBySection() {
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        AppSignIn.signIn(anas.email, "a")
        open(cats.id)

        val shown = shown { "Ana" in it && "Ben" in it }
        StartTest.screenshot(screen!!.get().window.decorView, "members")
        assertTrue(shown.toString(), shown.indexOf("Staff") < shown.indexOf("Ana"))
        assertTrue(shown.toString(), shown.indexOf("Ana") < shown.indexOf("Regular members"))
        assertTrue(shown.toString(), shown.indexOf("Regular members") < shown.indexOf("Ben"))
        assertTrue(shown.toString(), "Cats" in shown)
    }

    @Test
    fun theScreenRestoredAfterItsProcessEndedShowsTheMembers() {
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        AppSignIn.signIn(anas.email, "a")
        open(cats.id)
        shown { "Ben" in it }

        // The process ended in the background: a new screen, with new view models, gets the state the old one saved.
        val saved = Bundle()
        val intent = screen!!.intent
        screen!!.pause().stop().saveInstanceState(saved).destroy()
        screen = Robolectric.buildActivity(ActivityMembers::class.java, intent).setup(saved)
        shown { "Ana" in it && "Ben" in it }
    }

    @Test
    fun aRegularMembersWornCharmShowsOnHisRow() {
        server.data.defineCharm(5, "Star", 5)
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        // Ben wears a charm of his, as his own phone chose it.
        server.services.giveCharm(ben, 5, null, null)
        val phone = StandInClient.connect(RuntimeEnvironment.getApplication(), server.url(), "phone2").also { StandInClient.signIn(it, bens.email, "b") }
        val answered = LinkedBlockingQueue<Any>()
        phone.send(RequestCharmSubscriberSetSelected(listOf(SelectedCharm(5, 0))), object : SocketListener() {
            override fun onEvent(vararg args: Any?) { answered.add(args[0]!!) }
        })
        answered.poll(10, TimeUnit.SECONDS)
        AppSignIn.signIn(anas.email, "a")
        open(cats.id)

        // His row, under Regular members, shows it.
        shown { it.indexOf("Regular members") in 0 until it.indexOf("Ben") }
        waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Star") } }
        phone.disconnectSocket2()
    }

    @Test
    fun theOwnerOpensTheSilencedMembers() {
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        server.data.join(cats.id, cleo, 8)
        AppSignIn.signIn(anas.email, "a")
        open(cats.id)
        shown { "Ben" in it }

        // The owner's bar holds back, the restricted list and search; the restricted list opens on the silenced.
        val actions = waitFor(Duration.ofMillis(50)) { nodes().let { iconActions() }.takeIf { it.size == 3 } }
        actions[1].config[SemanticsActions.OnClick].action!!.invoke()
        val restricted = shown { "Restricted members" in it && "Staff" !in it && "Cleo" in it }
        assertTrue(restricted.toString(), "Ben" !in restricted && "Ana" !in restricted)

        // Her sheet's Unsilence makes her a plain member again, and she leaves the silenced list.
        sheetAction("Cleo", "Unsilence").performClick()
        assertEquals(0, waitFor(Duration.ofMillis(50)) { server.data.members(cats.id)[cleo]?.takeIf { it == 0 } })
        shown { "Restricted members" in it && "Cleo" !in it }
    }

    @Test
    fun aPlainMembersBarHasNoRestrictedList() {
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        AppSignIn.signIn(bens.email, "b")
        open(cats.id)
        shown { "Ana" in it && "Ben" in it }

        // Back and search only.
        assertEquals(2, nodes().let { iconActions() }.size)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theOwnerMakesAMemberAModeratorFromHisSheet() {
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        AppSignIn.signIn(anas.email, "a")
        open(cats.id)
        shown { "Ben" in it }

        // His row opens his sheet, which offers the owner's group actions over him.
        val promote = sheetAction("Ben", "Make moderator")
        // The moderator action stands in the second slot, where the binding wires actionTwo.
        assertEquals(com.norverex.android.R.id.secondSheetAction, promote.id)
        promote.performClick()
        assertEquals(2, waitFor(Duration.ofMillis(50)) { server.data.members(cats.id)[ben]?.takeIf { it == 2 } })
        // The open list follows the change: he moves under the Staff heading, above the Regular members heading.
        shown { it.indexOf("Staff") in 0 until it.indexOf("Ben") && it.lastIndexOf("Ben") < it.indexOf("Regular members") }
        StartTest.screenshot(screen!!.get().window.decorView, "members-moderator")
    }
}
