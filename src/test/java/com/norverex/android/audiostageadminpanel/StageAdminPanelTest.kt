package com.norverex.android.audiostageadminpanel

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import com.norverex.android.AppSignIn
import com.norverex.android.NorverexApplication
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.audiostageadminpanel.presentation.AssignSlotWorkflow
import com.norverex.android.audiostageadminpanel.presentation.AudioStageAdminViewModel
import com.norverex.android.audiostageadminpanel.presentation.ReservedSlotElement
import com.norverex.android.audiostageadminpanel.presentation.SlotElement
import com.norverex.android.audiostageadminpanel.presentation.StageAdminViewModelImpl
import com.norverex.android.audiostageadminpanel.ui.StageAdminActivity
import com.norverex.android.base.raisehands.AudioRequestRepoImpl
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.gui.activity.ActivityMain
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.gui.chat.ChatViewModel
import com.norverex.android.gui.chat.FragmentChat
import com.norverex.android.gui.chat.audiostage.AudioStageInternalImpl
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.lang.ref.Reference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The stage admin panel (StageAdminActivity) as the stage opens it for a group's staff, on the app's graph and the
 * chat-server stand-in: slots locked, assigned and cleared, raised hands listed, accepted and cleared, and a member who
 * is not stage staff turned away.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.webrtc"], shadows = [ShadowPeerConnectionFactory::class])
class StageAdminPanelTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private var member: SocketConnection? = null
    private var main: ActivityController<ActivityMain>? = null
    private var adminScreen: ActivityController<StageAdminActivity>? = null
    private var stage: AudioStageInternalImpl? = null
    private val scope = DefaultCoroutineScopeProvider()
    private val owner = AppSignIn.register("Olga", "o").id
    private val anaAccount = AppSignIn.register("Ana", "a")
    private val ana = anaAccount.id
    private val groupId = server.data.createGroup("Night owls", owner).id

    init {
        server.data.join(groupId, ana, 0)
        server.stage.openStage(groupId, 3)
    }

    @After
    fun stop() {
        // The panel goes with its compositions, and their last frames run: a Compose frame left pending when the test's
        // looper is reset stalls every later test's recomposition in this JVM. The graph's one stage is closed.
        adminScreen?.pause()?.stop()?.destroy()
        stage?.close()
        main?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        member?.disconnectSocket2()
    }

    /**
     * Signs in a new user with the given capabilities in the group, opens the group's chat from the main screen, whose
     * stage opens and joins, and then the stage's admin panel as the stage launches it for staff; the user's id, the
     * panel and its view model.
     */
    private fun panelFor(name: String, capabilities: Int): Triple<Long, StageAdminActivity, AudioStageAdminViewModel> {
        val user = AppSignIn.register(name, "p")
        server.data.join(groupId, user.id, capabilities)
        AppSignIn.signIn(user.email, "p")
        val home = Robolectric.buildActivity(ActivityMain::class.java).setup().also { main = it }
        ActivityMain.sendLoginFinished(app, false)
        ActivityMain.startChat(home.get(), groupId, true)
        home.newIntent(shadowOf(home.get()).nextStartedActivity)
        val chat = waitFor { (home.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag") as? FragmentChat)?.takeIf { it.view != null } }
        val chatModel = ViewModelProvider(chat)[ChatViewModel::class.java]
        waitFor { chatModel.groupProfileOptions.value }
        chatModel.openStage()
        val stage = (chatModel.getStageState() as AudioStageInternalImpl).also { stage = it }
        stage.resetStage()

        StageAdminActivity.launch(app, groupId)
        val screen = Robolectric.buildActivity(StageAdminActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { adminScreen = it }.get()
        val model = StageAdminActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(screen)
        return Triple(user.id, screen, model as AudioStageAdminViewModel)
    }

    private fun AudioStageAdminViewModel.slots(): List<SlotElement> = waitFor(STEP) { observeEvents().value.slots.takeIf { it.size == 3 } }

    /** The panel's list of raised hands (its requests tab), as the screen collects it. */
    private fun AudioStageAdminViewModel.raisedHands(): () -> List<Long>? {
        var hands: List<Long>? = null
        scope.scope.launch { observeReservedSlots().collect { hands = it.resource?.map { element -> element.id } } }
        return { hands }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aModeratorLocksASlotForHerselfAndAssignsAnotherToTheOwner() {
        val (mod, _, panel) = panelFor("Mod", 0x2)
        panel.slots()
        StartTest.screenshot(adminScreen!!.get().window.decorView, "stage-admin")
        // Stage staff are listed on the members tab (the privileged members); picking one, then a slot, assigns it.
        panel.getNavigationTarget()(mod)
        panel.getEventSink()(1, panel.slots()[0])
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 1).locked && server.stage.slot(groupId, 1).reservedOccupierId == mod } }

        panel.getNavigationTarget()(owner)
        panel.getEventSink()(3, panel.slots()[2])
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 3).reservedOccupierId == owner } }
        assertFalse(server.stage.slot(groupId, 3).locked)
        val reserved = waitFor(STEP) { panel.observeEvents().value.slots[2] as? ReservedSlotElement }
        assertEquals(owner, reserved.reservedForUserId)
    }

    @Test
    fun aHeldSlotAsksBeforeItIsReassignedAndAReservedSlotIsClearedByAClick() {
        server.stage.slot(groupId, 2).occupierId = ana
        val (_, _, panel) = panelFor("Mod", 0x2)
        panel.slots()
        panel.getNavigationTarget()(owner)
        panel.getEventSink()(2, panel.slots()[1])
        // Held by Ana: nothing changes until the replace prompt is confirmed.
        val workflow = (panel as StageAdminViewModelImpl).assignSlotWorkflow
        waitFor(STEP) { workflow.state.value as? AssignSlotWorkflow.ConfirmationNeeded }
        assertNull(server.stage.slot(groupId, 2).reservedOccupierId)
        panel.getTertiaryAction()()
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 2).reservedOccupierId == owner } }

        // With no one picked, a click on the reserved slot ends its reservation.
        val reserved = waitFor(STEP) { panel.observeEvents().value.slots[1] as? ReservedSlotElement }
        panel.getEventSink()(2, reserved)
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 2).reservedOccupierId == null } }
    }

    @Test
    fun aRaisedHandIsListedGivenASlotAndTheHandsAreCleared() {
        val (_, screen, panel) = panelFor("Mod", 0x2)
        val hands = panel.raisedHands()
        member = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, anaAccount.email, "a") }
        // The repo holds the request's callback, which the ack holds only weakly: it is kept to the end.
        val requests = AudioRequestRepoImpl(member!!)
        runBlocking { requests.addUserToAudioRequests(groupId) }
        assertEquals(listOf(ana), waitFor(STEP) { hands()?.takeIf { it.isNotEmpty() } })

        // Accepted: her hand picked, then slot 2, reserves it for her.
        panel.getNavigationTarget()(ana)
        panel.getEventSink()(2, panel.slots()[1])
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 2).reservedOccupierId == ana } }

        // The close action asks first; its confirm clears every raised hand on the server.
        panel.getQuaternaryAction()()
        panel.getSecondaryAction()()
        assertEquals(emptyList<Long>(), waitFor(STEP) { hands()?.takeIf { it.isEmpty() } })
        assertTrue(runBlocking { requests.fetchAudioRequests(groupId) }.isEmpty())
        assertFalse(screen.isFinishing)
        Reference.reachabilityFence(requests)
    }

    @Test
    fun aMemberWhoIsNotStageStaffIsTurnedAway() {
        val (_, screen, _) = panelFor("Carl", 0)
        waitFor(STEP) { true.takeIf { screen.isFinishing } }
        assertEquals(app.getString(com.norverex.android.StringResources.closePanelMessage), ShadowToast.getTextOfLatestToast())
    }

    private companion object {
        val STEP: Duration = Duration.ofMillis(50)
    }
}
