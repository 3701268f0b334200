package com.norverex.android.gui.chat

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewRootImpl
import com.norverex.android.AppSignIn
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.NorverexApplication
import com.norverex.android.gui.TabStores
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.ViewIds
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.service.MultiMediaUploadService
import com.norverex.android.sound.SoundManager
import com.norverex.connection.RequestInfo
import com.norverex.connection.SocketListener
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import java.net.URL
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock

/**
 * The chat screen's voice recorder (VoiceMessageRecorderLayout with its record button and VMRecordViewModelImpl), for a
 * user signed in to the chat-server stand-in: a take recorded and sent reaches the other user; without the microphone
 * permission, the record button asks for it and records nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.webrtc"], shadows = [ShadowPeerConnectionFactory::class])
class VoiceMessageTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private val ana = AppSignIn.register("Ana", "secret")
    private val ben = AppSignIn.register("Ben", "b")
    private val anaId = ContactableIdentifier(ana.id, false)
    private val benId = ContactableIdentifier(ben.id, false)
    private val messages = TabStores.graph<MessageStore>("messageRepository")
    private lateinit var main: ActivityController<ActivityMain>
    /** The graph's sound manager, which the chat and its recorder share. */
    private lateinit var sounds: SoundManager

    @After
    fun tearDown() {
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Signs Ana in and opens her chat with Ben as the app does, through the main screen's start-chat intent. */
    private fun openChatWithBen(): FragmentChat {
        AppSignIn.signIn(ana.email, "secret")
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        ActivityMain.startChat(main.get(), ben.id, false)
        main.newIntent(shadowOf(main.get()).nextStartedActivity)
        val chat = waitFor { (main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag") as? FragmentChat)?.takeIf { it.binding != null } }
        waitFor { chat.chatViewModel.groupProfileOptions.value }
        sounds = chat.soundManager
        return chat
    }

    private fun touch(view: View, action: Int, downTime: Long) =
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 0f, 0f, 0))

    @Test
    fun withoutTheMicrophonePermissionTheButtonAsksForItAndRecordsNothing() {
        val chat = openChatWithBen()
        val recorder = chat.binding.inputBinding.voiceRecorder
        val button = recorder.binding.recordButton.findViewById<View>(ViewIds.centerViewId)
        val down = SystemClock.uptimeMillis()
        touch(button, MotionEvent.ACTION_DOWN, down)
        // The button grows and asks for the microphone; it goes back to idle, and nothing records.
        val asked = waitFor(Duration.ofMillis(50)) { shadowOf(main.get()).lastRequestedPermission }
        assertTrue(Manifest.permission.RECORD_AUDIO in asked.requestedPermissions)
        assertEquals(105, asked.requestCode)
        waitFor(Duration.ofMillis(50)) { recorder.binding.recordButton.state.takeIf { it == 0 } }
        assertNull(sounds.recorder)
        touch(button, MotionEvent.ACTION_UP, down)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(sounds.recorder)
        assertTrue(messages.observeMessages(benId).value.none { it.originator == anaId })
    }

    /** Runs the main looper as [span] passes: while recording, the waveform posts itself every turn, so the looper never idles. */
    private fun pass(span: Duration) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + span.toMillis()
        while (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10))
            repeat(50) { if (looper.nextScheduledTaskTime.toMillis() <= SystemClock.uptimeMillis()) looper.runOneTask() }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aHoldTheSystemTakesAwayEndsTheTakeAsLettingGoDoes() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        val chat = openChatWithBen()
        (chat.requireView().rootView.parent as ViewRootImpl).dispatchAppVisibility(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val recordButton = chat.binding.inputBinding.voiceRecorder.binding.recordButton
        val button = recordButton.findViewById<View>(ViewIds.centerViewId)

        // She holds the button; the system cancels the gesture (a call comes in): the take stops and waits, as on letting go.
        val down = SystemClock.uptimeMillis()
        touch(button, MotionEvent.ACTION_DOWN, down)
        pass(Duration.ofMillis(1500))
        assertEquals(3, recordButton.state)
        touch(button, MotionEvent.ACTION_CANCEL, down)
        pass(Duration.ofSeconds(1))
        assertEquals(6, recordButton.state)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTakeRecordedAndSentReachesTheOtherUserAsAVoiceLink() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The host's player gives each take a length of two seconds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        val chat = openChatWithBen()
        // The window manager shows the app's window, as Android does once the activity is visible (Robolectric leaves
        // it hidden): the recorder watches its take from then on.
        (chat.requireView().rootView.parent as ViewRootImpl).dispatchAppVisibility(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val recorder = chat.binding.inputBinding.voiceRecorder
        val button = recorder.binding.recordButton.findViewById<View>(ViewIds.centerViewId)

        // Press and hold: the recorder writes into its file (here the test speaks into it); let go: the take waits.
        val down = SystemClock.uptimeMillis()
        touch(button, MotionEvent.ACTION_DOWN, down)
        pass(Duration.ofMillis(1500))
        val voice = ByteArray(4096) { it.toByte() }
        app.cacheDir.listFiles()!!.single { it.name.startsWith("PAL_${ana.id}c${ben.id}-") }.writeBytes(voice)
        touch(button, MotionEvent.ACTION_UP, down)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The drag handle sends it through the media upload.
        recorder.findViewById<View>(ViewIds.dragHandle).performClick()
        val upload = waitFor { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == MultiMediaUploadService::class.java.name } }
        Robolectric.buildService(MultiMediaUploadService::class.java, upload).create().startCommand(0, 1)

        val sent = waitFor { messages.observeMessages(benId).value.firstOrNull { it.originator == anaId && it.status == MessageStatus.FINISHED } }
        assertEquals(MimeType.INTERNAL_AAC, sent.mimeType)
        // Ben's history holds it as a voice link, whose address serves the take.
        val history = LinkedBlockingQueue<Any>()
        bens.send(object : RequestInfo {
            override val name = "message private history list"
            override fun getJSONContent(): JSONObject = JSONObject().put("headers", JSONObject()).put("body", JSONObject().put("id", ana.id))
        }, object : SocketListener() {
            override fun onEvent(vararg args: Any?) { history.add(args[0]!!) }
        })
        val link = ((waitFor { history.poll() } as JSONObject).getJSONArray("body") as JSONArray).getJSONObject(0)
        assertEquals("text/voice_link", link.getString("mimeType"))
        assertTrue(voice.contentEquals(URL((link.get("data") as ByteArray).toString(Charsets.UTF_8)).readBytes()))
        bens.disconnectSocket2()
    }
}
