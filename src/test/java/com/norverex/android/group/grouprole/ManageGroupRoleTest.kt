package com.norverex.android.group.grouprole

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.all
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norverex.android.AppSignIn
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.gui.TabStores
import com.norverex.connection.waitFor
import com.norverex.core.constants.UserStatuses
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** A group's role screen (ActivityManageGroupRole), opened as the group profile opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ManageGroupRoleTest {
    private val server = AppSignIn.server
    private val anas = AppSignIn.register("Ana", "a")
    private val ana = anas.id
    private val ben = AppSignIn.register("Ben", "b").id
    private var screen: ActivityController<out android.app.Activity>? = null

    /** Frames run only as the test moves the clock: the search's spinner, an endless animation, never lets the looper idle otherwise. */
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

    private fun signIn() = AppSignIn.signIn(anas.email, "a")

    private fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        val root = composeRoots(screen!!.get().window.decorView).first()
        (root as View).apply {
            forceLayout()
            measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            layout(left, top, right, bottom)
        }
        return root.semanticsOwner.unmergedRootSemanticsNode.all()
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Waits for a node showing the text, and clicks the nearest clickable node holding it. */
    private fun click(text: String) {
        val target = waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { text in it.texts() } }
        generateSequence(target) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Opens the role's screen as the group profile's roles do. */
    private fun open(roleId: Int, groupId: Long) {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ActivityManageGroupRole.launch(caller, roleId, groupId)
        screen = Robolectric.buildActivity(ActivityManageGroupRole::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theOwnerAssignsARoleToAMemberFoundBySearch() {
        val cats = server.data.createGroup("Cats", ana)
        server.data.join(cats.id, ben, 0)
        server.services.defineRole(3, "DJ", "Plays music", "#123456")
        server.services.addGroupRole(cats.id, 3, 2)
        signIn()
        waitFor(Duration.ofMillis(50)) { TabStores.graph<GroupListRepo>("subscriptionsHub").getStatus(cats.id)?.takeIf { it == UserStatuses.OWNER } }

        // The role's screen, as the group profile's roles open it: its seats, all empty.
        open(3, cats.id)
        waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { "0 of 2 seats taken" in it.texts() } }
        StartTest.screenshot(screen!!.get().window.decorView, "group-role")

        // An empty seat opens the member search; Ben is found by his name and given the seat.
        click("Empty")
        // The search destination clears the term each time it is composed, and it is composed again as the screen's
        // transition ends: the term is typed once the role's screen has gone and a few more frames have run.
        var settled = 0
        val field = waitFor(Duration.ofMillis(50)) {
            nodes().takeIf { all -> all.none { "0 of 2 seats taken" in it.texts() } && ++settled > 10 }
                ?.firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
        }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Be"))
        click("Ben")

        // Back on the role, the seat is his.
        waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { "1 of 2 seats taken" in it.texts() } }
        waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { "Ben" in it.texts() } }
        assertEquals("Role assigned", waitFor(Duration.ofMillis(50)) { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun aMembersRoleSummaryListsTheGroupsWhereSheHoldsIt() {
        val cats = server.data.createGroup("Cats", ana)
        server.services.defineRole(3, "DJ", "Plays music", "#123456")
        server.services.addGroupRole(cats.id, 3, 2)
        server.services.giveRole(cats.id, 3, ana)
        signIn()
        // Opened for a result, as her profile's channel-roles row opens it.
        val caller = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        val launcher = caller.activityResultRegistry.register("roles", androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) {}
        ActivitySubscriberRoleSummary.launch(caller, launcher, ana, 3)
        screen = Robolectric.buildActivity(ActivitySubscriberRoleSummary::class.java, shadowOf(caller).nextStartedActivity).setup()

        waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { "#${cats.id}" in it.texts() } }
        waitFor(Duration.ofMillis(50)) { nodes().firstOrNull { "Cats" in it.texts() } }
    }
}
