package com.norverex.android.gui.chat.audiostage

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import callback.ResponseCallback
import com.norverex.android.AppSignIn
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.ViewIds
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayFactory2
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.tip.Tip
import com.norverex.android.base.model.tip.TipContextStage
import com.norverex.android.base.profiles.GroupAudioSlotState
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.tip.TipAddParams
import com.norverex.android.base.tip.TipService
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.databinding.AudioStageBinding
import com.norverex.android.deck.DjDeckViewModelImpl
import com.norverex.android.deck.PttController.PttState
import com.norverex.android.deck.SoundsRowViewModelImpl
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.chat.BroadcastBarHandlerViewModel
import com.norverex.android.gui.chat.ChatViewModel
import com.norverex.android.gui.chat.FragmentChat
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotImpl
import com.norverex.android.gui.chat.audiostage.djdeck.DJDeckFragment
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment2
import com.norverex.android.gui.chat.audiostage.service.KeepAudioAliveService
import com.norverex.android.gui.chat.tipping.AudioStageTipReceiverWidget
import com.norverex.android.gui.dialog.AudioSlotActionBottomSheet
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.connection.waitFor
import java.io.File
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.webrtc.WOLFPeerConnectionFactory
import org.webrtc.audio.WOLFJavaBufferMixerInput
import org.webrtc.audio.WOLFJavaBufferMixerInputObserver

/**
 * The stage's core (AudioStageInternalImpl) as a group chat opens it on the app's graph, for a signed-in user over the
 * chat-server stand-in: joining the stage, taking a slot from its menu, broadcasting, muting, leaving;
 * and the slots it refuses (one another holds, a stage whose group she is not in).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.webrtc"], shadows = [ShadowPeerConnectionFactory::class])
class AudioStageCoreTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private val bo = AppSignIn.register("Bo", "b").id
    private val groupId = server.data.createGroup("Night owls", AppSignIn.register("Owner", "o").id).id
    /** A venue of the test's own: the stand-in's venue list is the JVM's. */
    private val venue = 1000 + groupId
    /** The user signed in on this device. */
    private var me = 0L
    private var main: ActivityController<ActivityMain>? = null
    private lateinit var chat: FragmentChat
    private var opened: AudioStageInternalImpl? = null

    init {
        server.data.join(groupId, bo, 0)
        server.stage.openStage(groupId, 3)
    }

    @After
    fun stop() {
        opened?.close()
        main?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Signs a new user in (a member of the group with [capabilities], or not in it) and opens the group's chat from the
     * main screen, as the app does; the chat's stage, the graph's, opened and joined.
     */
    private fun stageFor(name: String, capabilities: Int?, beforeJoin: (AudioStageInternalImpl) -> Unit = {}): AudioStageInternalImpl {
        val user = AppSignIn.register(name, "p")
        me = user.id
        if (capabilities != null) server.data.join(groupId, user.id, capabilities)
        AppSignIn.signIn(user.email, "p")
        val screen = Robolectric.buildActivity(ActivityMain::class.java).setup().also { main = it }
        ActivityMain.sendLoginFinished(app, false)
        ActivityMain.startChat(screen.get(), groupId, true)
        screen.newIntent(shadowOf(screen.get()).nextStartedActivity)
        chat = waitFor { (screen.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag") as? FragmentChat)?.takeIf { it.view != null } }
        waitFor { chatModel.groupProfileOptions.value }
        val stage = (chatModel.getStageState() as AudioStageInternalImpl).also { opened = it }
        beforeJoin(stage)
        // The group chat opens the group's stage and joins it: one slot per slot of the server's stage.
        chatModel.openStage()
        stage.resetStage()
        assertTrue(stage.isStageActive)
        return stage
    }

    /** The chat's view model, as the chat made it. */
    private val chatModel get() = ViewModelProvider(chat)[ChatViewModel::class.java]

    /** Shows one of the stage's confirm dialogs on the chat, as the chat shows them (the graph injects it), and confirms it. */
    private fun confirm(dialog: DialogFragment) {
        dialog.show(chat.childFragmentManager, "confirm")
        shadowOf(Looper.getMainLooper()).idle()
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aMemberOpensTheStageTakesASlotBroadcastsMutesAndLeaves() {
        val stage = stageFor("Ana", 0)
        val ana = me
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        // The slot menu's "join": the server gives her slot 2 and she broadcasts from it.
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { server.stage.slot(groupId, 2).occupierId == ana && stage.focusedSlotId == 2 } }
        waitFor { true.takeIf { server.stage.slot(groupId, 2).connectionState == "CONNECTED" } }
        waitFor { true.takeIf { (stage.slotList[1] as AudioSlotImpl).isBroadcasting.value } }

        // "Mute" from the menu tells the stage; her slot shows muted.
        stage.canOpenSlotMenu(R.id.muteSlot, 2)
        waitFor { true.takeIf { server.stage.slot(groupId, 2).occupierMuted } }

        // Leaving the stage (its confirm dialog) ends her broadcast and frees her slot; closing ends her session.
        confirm(ConfirmLeaveStageDialog())
        waitFor { true.takeIf { server.stage.slot(groupId, 2).occupierId == null } }
        assertFalse((stage.slotList[1] as AudioSlotImpl).isBroadcasting.value)
        stage.close()
        assertFalse(stage.isStageActive)
    }

    @Test
    fun theChatsStageShowsTheMemberWhoTookASlotInItsSeat() {
        val stage = stageFor("Ana", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        // The chat's header as the chat screen's binding joins it: the stage's layout, handed the stage.
        val host = main!!.get()
        val header = DataBindingUtil.inflate<AudioStageBinding>(host.layoutInflater, R.layout.audio_stage, null, false)
        header.lifecycleOwner = host
        header.setAudioStage(stage)
        val ana = me
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { server.stage.slot(groupId, 2).occupierId == ana } }
        // Her seat names her (by her id until her profile comes) and shows her avatar; the free first seat shows none.
        waitFor { true.takeIf { header.executePendingBindings(); header.seatTwo.highlightAvatar.visibility == View.VISIBLE } }
        assertTrue(header.seatTwo.nameText.text.toString(), header.seatTwo.nameText.text.toString() in setOf("Ana", SubscriberUtils.idLabel(ana)))
        assertEquals(View.GONE, header.seatOne.highlightAvatar.visibility)
    }

    @Test
    fun aTipSentOnStageReachesTheChatsStageAsTipsForTheTippedMembersSeat() {
        server.stage.slot(groupId, 2).occupierId = bo
        val image = File(app.cacheDir, "rose.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        server.data.defineCharm(7, "rose", 5, "file://" + image.path)
        val stage = stageFor("Ana", 0)
        server.services.grantCredits(me, 100)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        waitFor { stage.slotList[1].occupierProfile.value?.takeIf { it.id == bo } }

        // Ana tips Bo two roses on stage through the app's tip service: the chat hands its stage two tips for his seat, the second, with the rose's image.
        TabStores.graph<TipService>("tipManager").addTipAsync(TipAddParams(ContactableIdentifier(groupId, true), bo, TipContextStage, listOf(Tip(7, 2))), ResponseCallback<Any, Any> { _, _ -> })
        val tip = AudioStageTipReceiverWidget.SlotTip(2, "file://" + image.path)
        assertEquals(listOf(tip, tip), waitFor { chatModel.tipSlotsFlow.value })
    }

    @Test
    fun aSlotAnotherHoldsIsRefused() {
        server.stage.slot(groupId, 1).occupierId = bo
        val stage = stageFor("Ana", 0)
        stage.slotStates.observeForever { }
        assertEquals(listOf(AudioSlotState.OCCUPIED, AudioSlotState.EMPTY, AudioSlotState.EMPTY),
            waitFor { stage.slotStates.value?.takeIf { it.size == 3 } })
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        stage.canOpenSlotMenu(R.id.joinSlot, 1)
        assertEquals("The slot could not be changed", waitFor { stage.messages.value?.peekContent() })
        assertEquals(bo, server.stage.slot(groupId, 1).occupierId)
        assertNull(stage.focusedSlotId)
    }

    @Test
    fun aStageWhoseGroupSheIsNotInIsRefused() {
        // Not in the group: the stage refuses her its slots, so there is no slot to take.
        val outsider = stageFor("Carl", null)
        assertEquals("Could not join the stage", waitFor { outsider.messages.value?.peekContent() })
        assertTrue(outsider.slotList.isEmpty())
    }

    @Test
    fun theStaffReserveClearAndLockSlotsFromTheAdminPanelsGateway() {
        server.stage.slot(groupId, 3).reservedOccupierId = bo
        server.stage.slot(groupId, 3).reservedExpiresAt = Instant.now().plusSeconds(60)
        // A moderator (stage staff) opens the stage; the admin panel's gateway mirrors its slots.
        val stage = stageFor("Mod", 0x2)
        val gateway = AudioStageGatewayFactory2.newInstance(stage, DefaultCoroutineScopeProvider().scope)
        assertEquals(bo, waitFor { gateway.slots.value.takeIf { it.size == 3 } }[2].reservedUserId)
        waitFor { (stage.slotList[2] as AudioSlotImpl).avatarInfo.value?.takeIf { it.id == bo } }

        runBlocking { gateway.reserveSlot(2, bo) }
        assertEquals(bo, server.stage.slot(groupId, 2).reservedOccupierId)
        runBlocking { gateway.clearSlot(3) }
        assertNull(server.stage.slot(groupId, 3).reservedOccupierId)
        runBlocking { gateway.closeSlot(1) }
        waitFor { true.takeIf { server.stage.slot(groupId, 1).locked } }
    }

    @Test
    fun theKeepAliveServiceShowsTheGroupsStageAndItsCloseActionEndsTheStage() {
        lateinit var service: ServiceController<KeepAudioAliveService>
        val stage = stageFor("Ana", 0) {
            // The service as the system creates it, injected by the app's graph; the host hands its binder to the stage as the stage binds it.
            service = Robolectric.buildService(KeepAudioAliveService::class.java).create()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, KeepAudioAliveService::class.java),
                service.get().onBind(Intent()))
        }
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notification = waitFor { shown.getNotification(-1999998800)?.takeIf { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "[Night owls]" } }

        // The notification's close action closes the stage; the service then ends.
        notification.actions[0].actionIntent.send()
        waitFor { true.takeIf { !stage.isStageActive } }
        service.destroy()
        assertFalse(KeepAudioAliveService.running.get())
    }

    @Test
    fun theStaffEndTheStageFromItsDialogWhichEndsEveryonesBroadcast() {
        server.stage.slot(groupId, 1).occupierId = bo
        val stage = stageFor("Mod", 0x2)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        waitFor { (stage.slotList[0] as AudioSlotImpl).clickInfo?.occupierId?.takeIf { it == bo } }
        confirm(ConfirmEndStageDialog())
        waitFor { true.takeIf { server.stage.slot(groupId, 1).occupierId == null } }
    }

    @Test
    fun aMemberTapsAFreeSlotAndTakesItThroughTheSlotSheetTheChatOpens() {
        val stage = stageFor("Ana", 0)
        val ana = me
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)

        // The chat's tap on the free second slot opens its sheet on the chat (the graph injects it), which offers to take it.
        val slot = waitFor { (stage.slotList[1] as AudioSlotImpl).clickInfo }
        chatModel.showAudioSlotDialog(chat.childFragmentManager, slot, chatModel.groupProfileOptions.value as Group, false)
        val sheet = waitFor { chat.childFragmentManager.fragments.firstOrNull { it is AudioSlotActionBottomSheet } as AudioSlotActionBottomSheet? }
        shadowOf(Looper.getMainLooper()).idle()
        val take = sheet.requireView().findViewById<View>(R.id.tipAmountFour)
        assertTrue(take.isShown)
        take.performClick()
        waitFor { true.takeIf { server.stage.slot(groupId, 2).occupierId == ana && stage.focusedSlotId == 2 } }
    }

    /** WebRTC's native mixer can't load in the JVM: the samples handed to a slot's mixer inputs are recorded here. */
    @Implements(WOLFJavaBufferMixerInput::class)
    class MixerNatives {
        companion object {
            val mixed = mutableListOf<Short>()
            @JvmStatic @Implementation fun nativeCreateWOLFBufferMixerInput() = 1L
            @JvmStatic @Implementation fun nativeAddSamples(p: Long, samples: ShortArray, rate: Int, channels: Int) { mixed += samples.toList() }
            @JvmStatic @Implementation fun nativeSetGain(p: Long, gain: Float) {}
            @JvmStatic @Implementation fun nativeRegisterObserver(p: Long, o: Long) {}
        }
    }

    @Implements(WOLFJavaBufferMixerInputObserver::class)
    class ObserverNatives {
        companion object { @JvmStatic @Implementation fun nativeCreateWOLFBufferMixerInputObserver(o: WOLFJavaBufferMixerInputObserver) = 2L }
    }

    /** The chat's deck bar, on the stage session that the app's graph shares with the stage and the deck. */
    private val deckBar get() = ViewModelProvider(chat)[BroadcastBarHandlerViewModel::class.java]

    /** A row of the deck for the user signed in on the stage, as the stage session (the graph's) hands it out. */
    private fun <T : ViewModel> deckRow(stage: AudioStageInternalImpl, row: Class<T>): T {
        val sessions = AudioStageInternalImpl::class.java.getDeclaredField("stageSessionOwner").apply { isAccessible = true }.get(stage) as StageSessionOwner
        return runBlocking { sessions.getScopedViewModel(row).first()!! }
    }

    /** The deck's sound pads, loaded with the app's sounds. */
    private fun soundPads(stage: AudioStageInternalImpl): SoundsRowViewModelImpl {
        val pads = deckRow(stage, DjDeckViewModelImpl::class.java).soundsRowViewModel as SoundsRowViewModelImpl
        // The chat's deck bar hands the deck the sounds of the app's list as it shows the deck.
        deckBar.showDjDeck(app, true)
        waitFor { (pads.tracksFlow.value as List<*>).takeIf { it.size == 5 } }
        // The host decodes the first pad's sound (applause) to these samples.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app.assets.openFd("applause_01.m4a")),
            MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1), byteArrayOf(1, 0, 2, 0, 3, 0, 4, 0))
        MixerNatives.mixed.clear()
        return pads
    }

    @Test
    @Config(shadows = [MixerNatives::class, ObserverNatives::class])
    fun aPadOnTheDeckPlaysIntoTheStreamOfTheSlotSheHoldsAndNowhereWithoutOne() {
        val stage = stageFor("Ana", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        val pads = soundPads(stage)
        // With no slot of hers, the pad plays (its decoding runs out) but reaches no stream.
        pads.onTrackChanged(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, pads.stateFlow.value[1])
        assertTrue(MixerNatives.mixed.isEmpty())

        // Once she broadcasts from slot 2, the pad's decoded sound is mixed into that slot's stream.
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { (stage.slotList[1] as AudioSlotImpl).isBroadcasting.value && stage.focusedSlotId == 2 } }
        pads.onTrackChanged(1)
        assertEquals(listOf<Short>(1, 2, 3, 4), waitFor { MixerNatives.mixed.toList().takeIf { it.size == 4 } })
    }

    @Test
    @Config(shadows = [MixerNatives::class, ObserverNatives::class])
    fun theDecksMicRowOpensHerSlotsMicrophoneToItsFaderWhilePushToTalkIsOn() {
        val stage = stageFor("Ana", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { (stage.slotList[1] as AudioSlotImpl).isBroadcasting.value && stage.focusedSlotId == 2 } }
        // The server's word that her slot is live has come (each slot update opens her slot's microphone again).
        waitFor { stage.eventFlow.value.firstOrNull { it.id == 2 && it.connectionState == GroupAudioSlotState.CONNECTED } }
        // The graph's WebRTC factory, which the stage's calls are made on.
        val calls = AudioStageInternalImpl::class.java.getDeclaredField("webRtcClientFactory").apply { isAccessible = true }.get(stage)
        val module = (calls.javaClass.getDeclaredField("\$peerConnectionFactory").apply { isAccessible = true }.get(calls) as WOLFPeerConnectionFactory).wolfJavaAudioDeviceModule
        // The deck's mic row, made as the chat opened (its deck bar asks for the deck), before she held a slot: push-to-talk OFF reached no slot.
        val mic = deckRow(stage, DjDeckViewModelImpl::class.java).micRowViewModel
        // The chat's deck bar, as the chat screen drives it: the deck shown, the talk button's states handed on.
        val bar = deckBar
        val reported = mutableListOf<PttState>()
        bar.djPlaybackStateLiveData.observeForever { reported += it }
        bar.showDjDeck(app, true)
        assertTrue(bar.isBroadcastSheetExpanded)
        // The chat puts the deck into its sheet.
        waitFor { chat.childFragmentManager.findFragmentById(ViewIds.djDeckContainer) }
        shadowOf(Looper.getMainLooper()).idle()

        // Push-to-talk locked: her slot's microphone opens at the mic row's fader level, and follows the fader.
        bar.lockDjPlayback(false)
        bar.setDjPlaybackState(PttState.LOCKED)
        waitFor { true.takeIf { module.baseGain == 1f } }
        mic.barVolume.setVolume(0.4f)
        waitFor { true.takeIf { module.baseGain == 0.4f } }
        // Off: the microphone closes, and the bar reports each state back to the chat.
        bar.setDjPlaybackState(PttState.OFF)
        waitFor { true.takeIf { module.baseGain == 0f } }
        assertEquals(listOf(PttState.LOCKED, PttState.OFF), waitFor { reported.toList().takeIf { it.lastOrNull() == PttState.OFF } }.takeLast(2))
    }

    @Test
    @Config(shadows = [MixerNatives::class, ObserverNatives::class])
    fun aTrackPickedForTheDecksMusicRowPlaysIntoTheStreamOfTheSlotSheHolds() {
        val stage = stageFor("Ana", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { (stage.slotList[1] as AudioSlotImpl).isBroadcasting.value && stage.focusedSlotId == 2 } }
        // The file she picks; the host decodes it to these samples.
        val picked = File(app.cacheDir, "set.m4a").apply { writeBytes(byteArrayOf(0)) }
        DataSource.setFileDescriptorTransform { _, _ -> "picked" }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("picked"), MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1),
            byteArrayOf(5, 0, 6, 0, 7, 0))
        MixerNatives.mixed.clear()
        try {
            // The deck (with its six rows) as the stage session hands it out; the picked file goes to its first music row.
            val deck = deckRow(stage, DjDeckViewModelImpl::class.java)
            deck.setImageUri(Uri.fromFile(picked))
            deck.music1RowViewModel.setPlaying(true)
            assertEquals(listOf<Short>(5, 6, 7), waitFor { MixerNatives.mixed.toList().takeIf { it.size == 3 } })
            assertEquals(true, deck.music1RowViewModel.playingState.value)
        } finally {
            DataSource.reset()
        }
    }

    @Test
    fun aTrackTheHostCantDecodeRaisesTheDecksErrorAndDoesNotPlay() {
        val stage = stageFor("Ana", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        val deck = deckRow(stage, DjDeckViewModelImpl::class.java)
        deck.setImageUri(Uri.fromFile(File(app.cacheDir, "broken.m4a").apply { writeBytes(byteArrayOf(0)) }))
        deck.music1RowViewModel.setPlaying(true)
        assertTrue(deck.music1RowViewModel.drmErrorVisible.value)
        assertEquals(false, deck.music1RowViewModel.playingState.value)
        assertEquals(app.getString(R.string.dj_deck_drm_error_title), waitFor { deck.observeIsLocked.value }.peekContent())
    }

    @Test
    @Config(shadows = [MixerNatives::class, ObserverNatives::class])
    fun aPadTappedOnTheDeckTheChatShowsPlaysIntoTheStreamOfHerSlot() {
        val stage = stageFor("Ana", 0)
        waitFor { stage.slotList.takeIf { it.size == 3 } }
        stage.canOpenSlotMenu(R.id.joinSlot, 2)
        waitFor { true.takeIf { (stage.slotList[1] as AudioSlotImpl).isBroadcasting.value && stage.focusedSlotId == 2 } }
        soundPads(stage)
        // The chat's deck sheet, expanded, puts the deck into its container.
        val deck = waitFor { (chat.childFragmentManager.findFragmentById(ViewIds.djDeckContainer) as? DJDeckFragment)?.view }
        shadowOf(Looper.getMainLooper()).idle()
        fun nodes() = composeRoots(deck).first().semanticsOwner.unmergedRootSemanticsNode.all()
        // The sounds row is turned on from the deck's bar; its pads show.
        waitFor { nodes().lastOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
            n.all().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Sounds") == true } } }
            .config[SemanticsActions.OnClick].action!!()
        val nodes = waitFor { nodes().takeIf { all -> all.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Clap" } == true } } }
        // The first pad's button (before its name) is tapped: its sound is mixed into her slot's stream.
        val name = nodes.indexOfFirst { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Clap" } == true }
        nodes.subList(0, name).last { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        assertEquals(listOf<Short>(1, 2, 3, 4), waitFor { MixerNatives.mixed.toList().takeIf { it.size == 4 } })
    }

    /** The signed-in user opens the stage theme picker from the deck's master row, as the chat shows it, and picks the group's venue. */
    private fun pickTheVenueOnTheDeck(name: String, capabilities: Int, onStage: (AudioStageInternalImpl) -> Unit = {}): DjDeckFragment2 {
        server.services.addVenue(1, venue, "Club", "file:///nowhere/club.json")
        server.stage.addVenue(groupId, venue, null)
        val stage = stageFor(name, capabilities).also(onStage)
        waitFor { stage.groupAudioState.value }
        val deck = deckRow(stage, DjDeckViewModelImpl::class.java)
        deck.masterViewModel.openStagePicker()
        // The chat shows the picker on its deck bar's request; the graph injects it.
        val picker = waitFor { chat.childFragmentManager.findFragmentByTag(DjDeckFragment2.FRAGMENT_TAG) as DjDeckFragment2? }
        // The group's stages: the default one (marked: the group has none set) and its venue.
        val rows = waitFor { picker.binding.recyclerView.takeIf { it.childCount == 2 } }
        assertTrue((rows.getChildAt(0).findViewById<android.widget.RadioButton>(R.id.radioOptionButton)).isChecked)
        rows.getChildAt(1).performClick()
        return picker
    }

    @Test
    fun theStaffPickAStageThemeFromTheDeckAndTheGroupsStageIsSetToIt() {
        lateinit var stage: AudioStageInternalImpl
        val picker = pickTheVenueOnTheDeck("Mod", 0x2) { stage = it }
        assertEquals(venue, waitFor { server.services.audioConfig(groupId)?.opt("stageId") as? Number }.toLong())
        // The chat's stage takes the group's new stage.
        waitFor { stage.audioProfile.value?.stageId?.takeIf { it == venue } }
        waitFor { true.takeIf { picker.isRemoving || !picker.isAdded } }
    }

    @Test
    fun aMemberWhoIsNotStaffIsRefusedTheStageTheme() {
        val picker = pickTheVenueOnTheDeck("Ana", 0)
        // The start's "Connecting" toast came first.
        waitFor { true.takeIf { ShadowToast.showedToast(app.getString(R.string.errorStageChange)) } }
        waitFor { true.takeIf { picker.isRemoving || !picker.isAdded } }
        assertNull(server.services.audioConfig(groupId))
    }
}
