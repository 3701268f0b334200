package com.norverex.android.gui.chat.audiostage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norverex.android.AppSignIn
import com.norverex.android.NorverexApplication
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.StartTest
import com.norverex.android.ViewIds
import com.norverex.android.databinding.ChatFragmentBinding
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.chat.FragmentChat
import com.norverex.android.gui.chat.audiostage.djdeck.DJDeckFragment
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.connection.waitFor
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/**
 * The DJ deck's music row on a joined stage, with the app's own controls: a built-in track and a picked file play through
 * the row's decoder and play again at their end while Loop is on (else the row stops); her finger on the position slider
 * seeks.
 * The host's part stands for the platform's media extractor and raw-audio decoder (Robolectric's ShadowMediaExtractor
 * and ShadowMediaCodec): the format and samples of the WAV file a track names (an asset by its file:///android_asset/
 * URL, a picked file by its descriptor), and a decoder that hands the PCM on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.webrtc"], shadows = [ShadowPeerConnectionFactory::class], qualifiers = "h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DjDeckMusicTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private val groupId = server.data.createGroup("Deck${System.nanoTime()}", AppSignIn.register("Owner", "o").id).id
    private var main: ActivityController<ActivityMain>? = null
    private lateinit var chat: FragmentChat
    /** The PCM bytes the host's decoder was given, and a track's (the placeholders' are alike: 2 s of 8 kHz mono). */
    private val decoded = AtomicInteger()
    private val trackBytes = 32000

    init {
        server.stage.openStage(groupId, 3)
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(4096, 4096) { input, output ->
            decoded.addAndGet(input.remaining())
            output.put(input)
        })
        app.assets.list("")!!.filter { it.endsWith(".wav") }
            .forEach { extracts(DataSource.toDataSource("file:///android_asset/$it"), app.assets.open(it).readBytes()) }
        DataSource.setFileDescriptorTransform { fd, offset ->
            val channel = FileInputStream(fd).channel
            val wav = ByteBuffer.allocate((channel.size() - offset).toInt()).also { channel.read(it, offset) }.array()
            "fd:${wav.contentHashCode()}".also { extracts(DataSource.toDataSource(it), wav) }
        }
    }

    @After
    fun stop() {
        if (::chat.isInitialized) (androidx.lifecycle.ViewModelProvider(chat)[com.norverex.android.gui.chat.ChatViewModel::class.java].getStageState() as AudioStageInternalImpl).close()
        main?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** A WAV file as the platform's extractor reads it: raw PCM at its rate and channels, its length, its samples. */
    private fun extracts(source: DataSource, wav: ByteArray) {
        val b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        var at = 12
        while (String(wav, at, 4) != "data") at += 8 + b.getInt(at + 4)
        val pcm = wav.copyOfRange(at + 8, at + 8 + b.getInt(at + 4))
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, b.getInt(24), b.getShort(22).toInt())
        format.setLong(MediaFormat.KEY_DURATION, pcm.size / (2L * b.getShort(22)) * 1_000_000 / b.getInt(24))
        ShadowMediaExtractor.addTrack(source, format, pcm)
    }

    /** Staff: signs in, opens the group's chat from the Groups tab and joins its stage from the header; the deck shows. */
    private fun openTheDeck() {
        val user = AppSignIn.register("Dj", "p")
        server.data.join(groupId, user.id, 0x2)
        AppSignIn.signIn(user.email, "p")
        val screen = Robolectric.buildActivity(ActivityMain::class.java).setup().also { main = it }
        ActivityMain.sendLoginFinished(app, false)
        chat = openGroupChatFromTheGroupsTab(screen.get(), groupId, STEP)
        val header = (FragmentChat::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(chat) as ChatFragmentBinding).headerBinding
        waitFor(STEP) { header.takeIf { it.root.visibility == View.VISIBLE } }.micIcon.performClick()
        waitFor(STEP) { deck()?.takeIf { it.isShown } }
        // From here the screen's frames come at the display's pace (Robolectric's would move the clock on for each frame,
        // and the playing row's pulsing icon asks for frames without end).
        ShadowChoreographer.setPaused(true)
    }

    /** The chat's deck (the chat may put up a new one). */
    private fun deck() = (chat.childFragmentManager.findFragmentById(ViewIds.djDeckContainer) as? DJDeckFragment)?.view

    private fun nodes(view: View? = deck()) = view?.let { frame(); composeRoots(it) }.orEmpty().flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    private fun SemanticsNode.labels() = all().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
    private fun SemanticsNode.pressable() = config.getOrNull(SemanticsActions.OnClick) != null && SemanticsProperties.Disabled !in config

    /** The deck's Music 1 row. */
    private fun row() = nodes().lastOrNull { "Music 1" in it.labels() && "Stop" in it.labels() }

    private fun labels() = row()?.labels().orEmpty()

    /** The frame a phone draws once the screen is invalidated (Robolectric draws none; the deck's layout settles there). */
    private fun frame() = main!!.get().window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    /** Presses the innermost control under [root] that shows [label], once it stands still within the window. */
    private fun press(label: String, root: () -> SemanticsNode?) {
        var at: Offset? = null
        val node = waitFor(STEP) {
            val controls = root()?.all().orEmpty().filter { it.pressable() && it.labels().any { l -> l == label || Regex(label).matches(l) } }
            val control = controls.firstOrNull { c -> c.children.flatMap { it.all() }.none { n -> controls.any { it.id == n.id } } }
            val was = at.also { at = control?.positionInWindow }
            control?.takeIf { it.size.width > 0 && it.positionInWindow == was && was.y + it.size.height <= main!!.get().window.decorView.height }
        }
        node.config[SemanticsActions.OnClick].action!!()
    }

    private fun screenshot(name: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        StartTest.screenshot(main!!.get().window.decorView, name)
    }

    /** Clock time (ms) once [what] holds. */
    private fun whenItHolds(what: () -> Boolean) = waitFor(STEP) { SystemClock.uptimeMillis().takeIf { what() } }

    @Test
    fun aBuiltInTrackPlaysThroughTheDecoderAndAgainWhileLoopIsOn() {
        openTheDeck()
        // The deck's bar shows the Music 1 row; its Loop goes on, as its display tells.
        press("Music 1") { nodes().firstOrNull() }
        press("Loop") { row() }
        assertTrue(waitFor(STEP) { labels().takeIf { "On" in it } }.contains("Loop"))

        // Select music: the sheet lists the built-in tracks; one, then Done: the row plays it through its decoder, and at
        // its end plays it again.
        press("Select music") { row() }
        press("Tone A") { nodes().firstOrNull() }
        screenshot("deck-built-in-music")
        press("Done") { nodes().firstOrNull() }
        val started = whenItHolds { "Pause" in labels() && labels().any { it.endsWith(" / 00:02") } && decoded.get() == trackBytes }
        assertTrue("Tone A" in labels())
        screenshot("deck-music-playing")
        val again = whenItHolds { decoded.get() == 2 * trackBytes }
        assertTrue("again after ${again - started} ms", again - started in 1900..2300)
        assertTrue("Pause" in labels())
    }

    @Test
    fun aTrackPickedFromHerPhonePlaysAndTheRowStopsAtItsEnd() {
        openTheDeck()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        press("Music 1") { nodes().firstOrNull() }
        press("Select music") { row() }
        press("Choose a track from your phone") { nodes().firstOrNull() }
        // The first time, the deck tells what it can't play; OK opens the phone's picker, where she picks a file.
        val dialog = waitFor(STEP) { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        press("OK") { nodes(dialog.window!!.decorView).firstOrNull() }
        val pick = waitFor(STEP) { shadowOf(main!!.get()).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val song = File(app.cacheDir, "My song.wav").apply { writeBytes(app.assets.open("deck_tone_c.wav").readBytes()) }
        shadowOf(main!!.get()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(song)))
        press("Done") { nodes().firstOrNull() }

        // Play: the picked file plays through the row's decoder.
        press("Play") { row() }
        waitFor(STEP) { true.takeIf { "Pause" in labels() && "00:00 / 00:02" in labels() && decoded.get() == trackBytes } }
        assertTrue("My song.wav" in labels())
        screenshot("deck-picked-music-playing")

        // Her play time opens the position slider; she drags it to three quarters: the play position jumps there and,
        // with Loop off, the row stops at the track's end, a quarter of the track later.
        press("\\d\\d:\\d\\d / 00:02") { row() }
        val seeked = slide(0.1f, 0.75f)
        val at = slider().second.config[SemanticsProperties.ProgressBarRangeInfo].current
        assertTrue("at $at", at in 1300f..1700f)
        screenshot("deck-music-seek")
        val stopped = whenItHolds { "Play" in labels() }
        assertTrue("stopped ${stopped - seeked} ms after the seek", stopped - seeked in 300L..800L)
        assertEquals(0f, slider().second.config[SemanticsProperties.ProgressBarRangeInfo].current)
    }

    /** The row's position slider, once it stands still in the deck's window, and the Compose view that holds it. */
    private fun slider(): Pair<View, SemanticsNode> {
        var was: androidx.compose.ui.geometry.Rect? = null
        return waitFor(STEP) {
            deck()?.let { frame(); composeRoots(it) }.orEmpty().firstNotNullOfOrNull { root ->
                root.semanticsOwner.unmergedRootSemanticsNode.all().firstOrNull { SemanticsActions.SetProgress in it.config }?.let { root as View to it }
            }?.takeIf { (view, node) -> view.isShown && node.boundsInRoot.width > 0 && node.boundsInRoot == was.also { was = node.boundsInRoot } }
        }
    }

    /**
     * Her finger on the position slider: down at [from], along the track past the touch slop to [to] (fractions of its
     * width), up, each a frame apart; the clock time of the lift. Events carry screen coordinates, which Compose reads,
     * and the view's own, as the window hands them on.
     */
    private fun slide(from: Float, to: Float): Long {
        val (view, node) = slider()
        val bounds = node.boundsInRoot
        val screen = IntArray(2).also { view.getLocationOnScreen(it) }
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, fraction: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                screen[0] + bounds.left + bounds.width * fraction, screen[1] + bounds.center.y, 0)
            event.offsetLocation(-screen[0].toFloat(), -screen[1].toFloat())
            view.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        send(MotionEvent.ACTION_DOWN, from)
        (1..8).forEach { send(MotionEvent.ACTION_MOVE, from + (to - from) * it / 8) }
        send(MotionEvent.ACTION_UP, to)
        return SystemClock.uptimeMillis()
    }

    private companion object {
        val STEP: Duration = Duration.ofMillis(50)
    }
}
