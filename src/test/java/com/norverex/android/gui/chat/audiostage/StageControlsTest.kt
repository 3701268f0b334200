package com.norverex.android.gui.chat.audiostage

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.GroupAudioBroadcastAck
import com.norverex.android.base.connection.ack.GroupAudioSlotUpdateAck
import com.norverex.android.base.connection.request.GroupAudioBroadcastRequest
import com.norverex.android.base.connection.request.GroupAudioSlotUpdateRequest
import com.norverex.android.base.profiles.GroupAudioBroadcastResult
import com.norverex.android.base.profiles.GroupAudioSlotModification
import com.norverex.android.base.profiles.GroupAudioSlotUpdate
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.webrtc.WebRtcClient
import com.norverex.android.webrtc.WebRtcLogger
import com.norverex.android.webrtc.di.WebRtcModule
import java.util.concurrent.LinkedBlockingQueue
import org.webrtc.PeerConnectionFactory
import org.webrtc.WOLFPeerConnectionFactory
import com.norverex.android.AppSignIn
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.StartTest
import com.norverex.android.audiostageadminpanel.ui.StageAdminActivity
import com.norverex.android.base.raisehands.AudioRequestRepoImpl
import com.norverex.android.databinding.AudioStageBinding
import com.norverex.android.databinding.ChatFragmentBinding
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.chat.FragmentChat
import com.norverex.android.gui.chat.audiostage.djdeck.DJDeckFragment
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment2
import com.norverex.android.gui.dialog.AudioSlotActionBottomSheet
import com.norverex.android.gui.widget.AnimatedStageActionView
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import java.io.File
import java.lang.ref.Reference
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The group chat's stage as a user meets it, from the Groups tab, with the app's own controls only: the stage's header
 * and its join, hand and seat buttons, the seats' sheets, the app bar's stage button, the admin panel and the DJ deck;
 * on the chat-server stand-in and the WebRTC stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.webrtc"], shadows = [ShadowPeerConnectionFactory::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StageControlsTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private val bo = AppSignIn.register("Bo", "b").id
    private val groupId = server.data.createGroup("Stage${System.nanoTime()}", AppSignIn.register("Owner", "o").id).id
    private var main: ActivityController<ActivityMain>? = null
    private var panel: ActivityController<StageAdminActivity>? = null
    private var phone: SocketConnection? = null
    private lateinit var chat: FragmentChat
    private var me = 0L

    init {
        server.data.join(groupId, bo, 0)
        server.stage.openStage(groupId, 3)
        // Bo sits in the first seat.
        server.stage.slot(groupId, 1).occupierId = bo
    }

    @After
    fun stop() {
        panel?.pause()?.stop()?.destroy()
        if (::chat.isInitialized) chatStage().close()
        main?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        phone?.disconnectSocket2()
    }

    private fun chatStage() = androidx.lifecycle.ViewModelProvider(chat)[com.norverex.android.gui.chat.ChatViewModel::class.java].getStageState() as AudioStageInternalImpl

    /** Signs a new member in (with [capabilities] in the group), taps the Groups tab and the group's row: its chat opens. */
    private fun openGroupChat(name: String, capabilities: Int) {
        val user = AppSignIn.register(name, "p")
        me = user.id
        server.data.join(groupId, user.id, capabilities)
        AppSignIn.signIn(user.email, "p")
        val screen = Robolectric.buildActivity(ActivityMain::class.java).setup().also { main = it }
        ActivityMain.sendLoginFinished(app, false)
        chat = openGroupChatFromTheGroupsTab(screen.get(), groupId, Duration.ofMillis(100))
    }

    /** The chat's stage header. */
    private fun header(): AudioStageBinding = chatBinding().headerBinding

    private fun chatBinding() = FragmentChat::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(chat) as ChatFragmentBinding

    /** The header shows once the group's stage is known to be on; its join button joins the stage. */
    private fun joinFromTheHeader(): AudioStageBinding {
        val header = waitFor(STEP) { header().takeIf { it.root.visibility == View.VISIBLE } }
        header.micIcon.performClick()
        waitFor(STEP) { true.takeIf { chatStage().isStageActive && chatStage().slotList.size == 3 } }
        return header
    }

    /** Taps a seat; the sheet the chat opens for it. */
    private fun tapSeat(seat: View): AudioSlotActionBottomSheet {
        waitFor { true.takeIf { chat.childFragmentManager.fragments.none { it is AudioSlotActionBottomSheet } } }
        seat.performClick()
        val sheet = waitFor(STEP) { chat.childFragmentManager.fragments.firstOrNull { it is AudioSlotActionBottomSheet } as AudioSlotActionBottomSheet? }
        waitFor(STEP) { sheet.view }
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    private fun AudioSlotActionBottomSheet.press(id: Int) {
        val action = requireView().findViewById<View>(id)
        assertTrue(action.isShown)
        action.performClick()
    }

    /** Taps the app bar's stage button (the composed icon button around the stage's animated icon). */
    private fun tapStageButton() {
        val bar = chatBinding().composeBanner
        val icon = waitFor(STEP) { findStageIcon(bar)?.takeIf { it.isAttachedToWindow } }
        val at = IntArray(2).also { icon.getLocationInWindow(it) }
        val nodes = composeRoots(bar).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
        val button: SemanticsNode = nodes.last { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
            n.boundsInWindow.contains(androidx.compose.ui.geometry.Offset(at[0] + icon.width / 2f, at[1] + icon.height / 2f)) }
        button.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The app bar's stage button shows, with the drawable of [icon]. */
    private fun stageButtonShows(icon: Int) = waitFor(STEP) { findStageIcon(chatBinding().composeBanner)?.takeIf {
        it.isShown && it.width > 0 && it.drawable?.constantState == it.context.getDrawable(icon)!!.constantState } }

    private fun findStageIcon(view: View): AnimatedStageActionView? = view as? AnimatedStageActionView
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findStageIcon(group.getChildAt(it)) } }

    /** Cy, from his own phone, takes the third seat and broadcasts on it with his own WebRTC client, whose check the stage sees. */
    private fun cyGoesLiveOnTheThirdSeat(): WebRtcClient {
        val cy = AppSignIn.register("Cy", "c")
        server.data.join(groupId, cy.id, 0)
        val socket = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, cy.email, "c"); phone = it }
        val answers = LinkedBlockingQueue<ServerResponse<*>>()
        val taken = ResponseCallback<GroupAudioSlotUpdate?, GroupAudioSlotUpdateRequest> { response, _ -> answers.add(response) }
        val take = GroupAudioSlotUpdateRequest(groupId, GroupAudioSlotModification.Update(3, occupierId = cy.id))
        socket.send(take, GroupAudioSlotUpdateAck(take, taken))
        assertEquals(200, waitFor { answers.poll() }.code)
        val client = WebRtcModule().createCallFactory(DefaultCoroutineScopeProvider(), WOLFPeerConnectionFactory.builder()
            .setOptions(PeerConnectionFactory.Options()).createWOLFPeerConnectionFactory()).createClient(3, true)
        val offers = LinkedBlockingQueue<String>()
        client.setLogger(object : WebRtcLogger {
            override fun onLog(message: String) {}
            override fun onError(message: String) { offers.add(message) }
        })
        val live = ResponseCallback<GroupAudioBroadcastResult, GroupAudioBroadcastRequest> { response, _ -> answers.add(response) }
        val broadcast = GroupAudioBroadcastRequest(groupId, 3, waitFor { offers.poll() })
        socket.send(broadcast, GroupAudioBroadcastAck(broadcast, live))
        client.connect((waitFor { answers.poll() }.data as GroupAudioBroadcastResult).sdp!!, null)
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 3).connectionState == "CONNECTED" } }
        Reference.reachabilityFence(taken)
        Reference.reachabilityFence(live)
        return client
    }

    private fun screenshot(name: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        runCatching { StartTest.saveScreenshot(main!!.get().window.decorView, File("target/stage-$name.png")) }
    }

    @Test
    fun aMemberJoinsFromTheHeaderHearsTakesASeatMutesUnmutesAndLeavesItFromHerSeatsSheet() {
        // Bo broadcasts from the first seat.
        server.stage.slot(groupId, 1).connectionState = "CONNECTED"
        openGroupChat("Ana", 0)
        val header = joinFromTheHeader()
        // Bo's seat, heard: the stage's first seat names him, and her app listens to it (the stage answered its offer).
        waitFor(STEP) { true.takeIf { header.executePendingBindings(); header.seatOne.nameText.text.isNotEmpty() } }
        waitFor(STEP) { true.takeIf { (chatStage().slotList[0] as com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotImpl).isPlayingAudio } }
        // Cy goes live on the third seat while she is on the stage: her app hears him too.
        cyGoesLiveOnTheThirdSeat().use {
            waitFor(STEP) { true.takeIf { (chatStage().slotList[2] as com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotImpl).isPlayingAudio } }
        }
        screenshot("joined")

        // Another's seat: its sheet, with his name and no action of hers.
        tapSeat(header.seatOne.root).dismiss()

        // A free seat: its sheet offers it; she takes it and goes live.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        tapSeat(header.seatTwo.root).press(R.id.tipAmountFour)
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 2).occupierId == me && server.stage.slot(groupId, 2).connectionState == "CONNECTED" } }
        screenshot("on-seat")

        // Her own seat's sheet: mute, unmute, leave.
        tapSeat(header.seatTwo.root).press(R.id.customAction)
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 2).occupierMuted } }
        waitFor(STEP) { true.takeIf { (chatStage().slotList[1] as com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotImpl).clickInfo?.isMuted == true } }
        tapSeat(header.seatTwo.root).press(R.id.tipAmountTwo)
        waitFor(STEP) { true.takeIf { !server.stage.slot(groupId, 2).occupierMuted } }
        waitFor(STEP) { true.takeIf { (chatStage().slotList[1] as com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotImpl).clickInfo?.isMuted == false } }
        tapSeat(header.seatTwo.root).press(R.id.otherAction)
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 2).occupierId == null } }
    }

    @Test
    fun aMemberRaisesAndLowersHerHandAndLeavingHerSeatFromTheStageButtonAsksFirst() {
        openGroupChat("Ana", 0)
        val header = joinFromTheHeader()
        // The hand button raises her hand (the stand-in lists it), and once it is up, lowers it.
        waitFor(STEP) { header.muteIcon.takeIf { header.executePendingBindings(); it.visibility == View.VISIBLE } }.performClick()
        waitFor(STEP) { true.takeIf { server.services.raisedHands(groupId) == listOf(me) } }
        chatStage().hasRaisedHand.observeForever { }
        waitFor(STEP) { true.takeIf { chatStage().hasRaisedHand.value == true } }
        header.muteIcon.performClick()
        waitFor(STEP) { true.takeIf { server.services.raisedHands(groupId).isEmpty() } }

        // On her seat, the app bar's stage button asks before she leaves; confirmed, her seat is free.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        tapSeat(header.seatThree.root).press(R.id.tipAmountFour)
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 3).occupierId == me && chatStage().focusedSlotId == 3 } }
        tapStageButton()
        val confirm = waitFor(STEP) { chat.childFragmentManager.fragments.firstOrNull { it is ConfirmLeaveStageDialog } as ConfirmLeaveStageDialog? }
        shadowOf(Looper.getMainLooper()).idle()
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 3).occupierId == null } }
    }

    @Test
    fun staffOpenTheAdminPanelFromTheStageAcceptARaisedHandAndClearTheHands() {
        // Ana raises her hand from her own phone.
        val ana = AppSignIn.register("Ana", "a")
        server.data.join(groupId, ana.id, 0)
        phone = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ana.email, "a") }
        val requests = AudioRequestRepoImpl(phone!!)
        runBlocking { requests.addUserToAudioRequests(groupId) }

        openGroupChat("Mod", 0x2)
        val header = joinFromTheHeader()
        // The staff's hand button opens the stage's admin panel.
        waitFor(STEP) { header.muteIcon.takeIf { header.executePendingBindings(); it.visibility == View.VISIBLE } }.performClick()
        val intent = waitFor(STEP) { shadowOf(app).nextStartedActivity }
        assertEquals(StageAdminActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(StageAdminActivity::class.java, intent).setup().also { panel = it }.get()
        fun nodes() = composeRoots(screen.window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
        fun clickable(match: (SemanticsNode) -> Boolean) = nodes().first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.all().any(match) }
        fun text(t: String): (SemanticsNode) -> Boolean = { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == t } == true }
        fun click(node: SemanticsNode) { node.config[SemanticsActions.OnClick].action!!(); shadowOf(Looper.getMainLooper()).idle() }

        // The panel opens on the raised hands, under the requests tab's title.
        val requestsTab = app.getString(R.string.stage_admin_tab_requests).uppercase()
        waitFor(STEP) { nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.Selected) == true && it.all().any(text(requestsTab)) } }
        // The raised hands list her; her row, then the second seat: the seat is hers.
        click(waitFor(STEP) { runCatching { clickable(text("Ana")) }.getOrNull() })
        // The stage's row of seats: the clickable seats beside the second one (a number or an empty seat's image).
        val slotImage = app.getString(R.string.stage_slot_image_description)
        val seats = waitFor(STEP) {
            val clickables = nodes().filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null }
            val anchor = clickables.firstOrNull { n -> n.all().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(slotImage) == true ||
                it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "2" } == true } }
            anchor?.let { a -> clickables.filter { it.boundsInWindow.top == a.boundsInWindow.top && it.boundsInWindow.height == a.boundsInWindow.height }
                .sortedBy { it.boundsInWindow.left }.takeIf { it.size == 3 } }
        }
        click(seats[1])
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 2).reservedOccupierId == ana.id } }

        // The close action asks first; confirmed, every raised hand is cleared.
        server.services.raisedHands(groupId).let { if (it.isEmpty()) runBlocking { requests.addUserToAudioRequests(groupId) } }
        waitFor(STEP) { true.takeIf { server.services.raisedHands(groupId).isNotEmpty() } }
        StartTest.saveScreenshot(screen.window.decorView, File("target/stage-admin-panel.png"))
        // With hands raised, the app bar's close action (right of its title).
        click(waitFor(STEP) { nodes().firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.bottom < 64f && it.boundsInWindow.left > 160f } })
        val dialog = waitFor(STEP) { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val confirm = app.getString(com.norverex.android.StringResources.confirmClearSecondaryText)
        click(waitFor(STEP) { composeRoots(dialog.window!!.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.all().any(text(confirm)) } })
        waitFor(STEP) { true.takeIf { server.services.raisedHands(groupId).isEmpty() } }
        Reference.reachabilityFence(requests)
    }

    @Test
    fun staffOpenTheDjDeckFromTheStageAndPickAStage() {
        server.services.addVenue(1, 2000 + groupId, "Club", "file:///nowhere/club.json")
        server.stage.addVenue(groupId, 2000 + groupId, null)
        openGroupChat("Mod", 0x2)
        joinFromTheHeader()
        // The deck shows for the stage's staff; its master row's stage entry (its play time, beside the switch) opens the stage list.
        val deck = waitFor(STEP) { (chat.childFragmentManager.findFragmentById(com.norverex.android.ViewIds.djDeckContainer) as? DJDeckFragment)?.view }
        fun nodes() = composeRoots(deck).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
        screenshot("deck")
        val entry = waitFor(STEP) { nodes().firstOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.boundsInWindow.width > 0f &&
            n.all().any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> Regex("\\d+:\\d\\d").matches(t.text) } == true } } }
        entry.config[SemanticsActions.OnClick].action!!()
        val picker = waitFor(STEP) { chat.childFragmentManager.findFragmentByTag(DjDeckFragment2.FRAGMENT_TAG) as DjDeckFragment2? }
        val rows = waitFor(STEP) { picker.binding.recyclerView.takeIf { it.childCount == 2 } }
        rows.getChildAt(1).performClick()
        assertEquals(2000 + groupId, waitFor(STEP) { server.services.audioConfig(groupId)?.opt("stageId") as? Number }.toLong())
    }

    /** The windows on the screen, the chat's first; the last is the one on top (a dialog, a sheet, a menu). */
    private fun windows() = android.view.WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }

    private fun topScreenshot(name: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        runCatching { StartTest.saveScreenshot(windows().last(), File("target/stage-$name.png")) }
    }

    /**
     * Opens the app bar's overflow (its rightmost button) and presses its entry [label] (the menu is a window of its own). While
     * the menu shows, frames come on the clock's vsync times (Choreographer paused), as a phone draws them.
     */
    private fun pressOverflow(label: String) = try {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        val bar = chatBinding().composeBanner
        val more = composeRoots(bar).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.width < bar.width / 4 }.maxBy { it.boundsInWindow.right }
        more.config[SemanticsActions.OnClick].action!!()
        val entry = waitFor(STEP) { windows().flatMap { composeRoots(it) }.flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .lastOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.all().any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true } } }
        entry.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    } finally {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
    }

    private fun texts(view: View) = ArrayList<String>().also { StartTest.collectTexts(view, it) }

    @Test
    fun staffTapAMembersSeatForHisSheetAndASeatReservedForAMemberToCancelHerReservation() {
        // The second seat is reserved for Ana (as the admin panel reserves it for a raised hand).
        val ana = AppSignIn.register("Ana", "a").id
        server.data.join(groupId, ana, 0)
        server.stage.slot(groupId, 2).reservedOccupierId = ana
        server.stage.slot(groupId, 2).reservedExpiresAt = java.time.Instant.now().plusSeconds(120)
        openGroupChat("Mod", 0x2)
        val header = joinFromTheHeader()
        // Bo's seat names him; the reserved seat names Ana to the staff.
        waitFor(STEP) { true.takeIf { header.executePendingBindings(); header.seatOne.nameText.text.isNotEmpty() && "Ana" in texts(header.seatTwo.root) } }
        screenshot("staff-seats")

        // Bo's seat: his sheet, with the staff's Remove; pressed, his seat is free.
        val sheet = tapSeat(header.seatOne.root)
        topScreenshot("staff-seat-sheet")
        sheet.press(R.id.otherAction)
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 1).occupierId == null } }

        // The seat reserved for Ana: the tap cancels her reservation.
        waitFor { true.takeIf { chat.childFragmentManager.fragments.none { it is AudioSlotActionBottomSheet } } }
        assertTrue(header.seatTwo.root.isShown)
        header.seatTwo.root.performClick()
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 2).reservedOccupierId == null } }
        assertTrue(chat.childFragmentManager.fragments.none { it is AudioSlotActionBottomSheet })
    }

    @Test
    fun staffEndTheStageFromItsButtonOnceTheyConfirmAndItsSeatsEmpty() {
        openGroupChat("Mod", 0x2)
        val header = joinFromTheHeader()
        waitFor(STEP) { true.takeIf { header.executePendingBindings(); header.seatOne.nameText.text.isNotEmpty() } }
        // With Bo on the stage, the app bar's stage button (the icon of the open stage with a broadcaster) asks the staff to end it.
        stageButtonShows(com.norverex.android.ResourceIds2.stageOpenedBroadcastersActiveIcon)
        tapStageButton()
        val confirm = waitFor(STEP) { chat.childFragmentManager.fragments.firstOrNull { it is ConfirmEndStageDialog } as ConfirmEndStageDialog? }
        topScreenshot("end")
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // His seat is free on the server, whose push frees it in the stage's apps.
        waitFor(STEP) { true.takeIf { server.stage.slot(groupId, 1).occupierId == null } }
        waitFor(STEP) { true.takeIf { (chatStage().slotList[0] as com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotImpl).clickInfo?.occupierId == null } }
        // The app bar's stage button shows the icon of the open stage with nobody broadcasting.
        stageButtonShows(com.norverex.android.ResourceIds2.stageOpenedNoBroadcastersIcon)
        screenshot("ended")
    }

    @Test
    fun theOpenStagesMenuEntryTellsWhatTheStageIsAndItsAudioRouteButtonPicksTheAudioDevice() {
        // Her phone's outputs: its speaker and earpiece (the host's part).
        val audio = app.getSystemService(android.media.AudioManager::class.java)
        val (speaker, earpiece) = listOf(android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).map { type ->
            org.robolectric.shadows.AudioDeviceInfoBuilder.newBuilder().setType(type).build().also { device ->
                org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField<Any>(device, "mPort"), "mRole", 2)
                shadowOf(audio).addAvailableCommunicationDevice(device, true)
            }
        }
        openGroupChat("Ana", 0)
        val header = joinFromTheHeader()

        // The app bar's menu: Open stage, on the open stage, says what the stage is.
        pressOverflow(app.getString(R.string.open_stage))
        val info = waitFor(STEP) { chat.childFragmentManager.fragments.firstOrNull { it is AudioStageInfoDialog } as AudioStageInfoDialog? }
        topScreenshot("info")
        info.dismiss()

        // The stage bar's audio route button, on the joined stage: the picker lists her outputs; Earpiece, picked, takes the call.
        waitFor(STEP) { true.takeIf { audio.communicationDevice == speaker } }
        screenshot("audio-route")
        assertTrue(header.micIcon.isShown)
        header.micIcon.performClick()
        val picker = waitFor(STEP) { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.takeIf { it.isShowing && it.listView?.childCount == 2 } }
        topScreenshot("audio-device")
        val names = (0 until 2).map { picker.listView.adapter.getItem(it).toString() }
        assertEquals(listOf(app.getString(R.string.speakerPhone), app.getString(R.string.earpiece)), names)
        picker.listView.performItemClick(picker.listView.getChildAt(1), 1, picker.listView.getItemIdAtPosition(1))
        waitFor(STEP) { true.takeIf { audio.communicationDevice == earpiece } }
    }

    private companion object {
        val STEP: Duration = Duration.ofMillis(50)
    }
}
