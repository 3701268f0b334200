/*
 * Opens the full-screen video player through its own start call, as a page's video element does,
 * then checks play and pause, mute, what closing reports, an unplayable file and a launch with no
 * address. open starts a plain caller activity, calls ActivityExoVideoPlayer.start with a callback
 * that records each playing and position pair it is given, then builds the player from the intent
 * the caller started, so the player sees exactly the extras that start put there. video writes its
 * bytes to a temporary file and returns that file's URI, so playback needs no server.
 */
package com.norverex.android.gui.pages

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.ui.PlayerView
import com.norverex.android.R
import com.norverex.connection.waitFor
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The full-screen video player (ActivityExoVideoPlayer), opened as a page's video element opens it and injected by the app's graph, on a local file. */
@RunWith(RobolectricTestRunner::class)
class ExoVideoPlayerTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A second of silent 8 kHz mono PCM as a WAV file, or [bytes] as they are. */
    private fun video(bytes: ByteArray? = null): String {
        // A new temporary file per call, so tests don't share or overwrite each other's media.
        val file = File.createTempFile("video", ".wav")
        // The data part is 16000 bytes, 8000 samples of 16 bits, which is one second at 8 kHz;
        // ByteBuffer.allocate fills it with zeros, so the samples are silence.
        file.writeBytes(bytes ?: ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()).putInt(36 + 16000).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
                .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(16000)
        }.array())
        return Uri.fromFile(file).toString()
    }

    /** Opens the player as the page's video element does, and returns the screen with what the caller is told on leaving. */
    private fun open(url: String, exits: MutableList<Pair<Boolean, Long>> = mutableListOf()): ActivityController<ActivityExoVideoPlayer> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each report the player makes through the callback is appended to exits, which the caller
        // can then count.
        ActivityExoVideoPlayer.start(caller, url, 0L, object : ActivityExoVideoPlayer.PlaybackCallback {
            override fun onPlaybackState(playing: Boolean, position: Long) { exits += playing to position }
        }, "page", false)
        // setup runs create, start and resume on the started intent, so the player is already
        // playing when this returns.
        return Robolectric.buildActivity(ActivityExoVideoPlayer::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun playsPausesMutesAndReportsItsStateOnClose() {
        val exits = mutableListOf<Pair<Boolean, Long>>()
        val screen = open(video(), exits).get()
        val view = screen.findViewById<PlayerView>(R.id.playerView)
        val player = view.player!!
        assertTrue(player.playWhenReady)
        // While a playable file loads, the overlay stays hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.overlay).visibility)
        StartTest.screenshot(screen.window.decorView, "video-player")

        view.findViewById<View>(R.id.exo_pause).performClick()
        assertFalse(player.playWhenReady)
        view.findViewById<View>(R.id.exo_play).performClick()
        assertTrue(player.playWhenReady)

        val mute = view.findViewById<ImageView>(R.id.muteButton)
        mute.performClick()
        // The main looper is idled after each click, so any work the click queued on the main
        // thread has run before volume and icon are checked.
        shadowOf(app.mainLooper).idle()
        assertEquals(0f, player.volume)
        assertEquals(R.drawable.ic_volume_off, shadowOf(mute.drawable).createdFromResId)
        mute.performClick()
        shadowOf(app.mainLooper).idle()
        assertEquals(1f, player.volume)
        assertEquals(R.drawable.ic_volume_on, shadowOf(mute.drawable).createdFromResId)

        view.findViewById<View>(R.id.closeButton).performClick()
        // One close gives exactly one report to the caller.
        assertEquals(1, exits.size)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aFileThatIsNoMediaShowsTheOverlayAgain() {
        val view = open(video("no video".toByteArray())).get().findViewById<PlayerView>(R.id.playerView)
        // Polls every 20 ms until the player holds an error, which the non-media bytes cause; the
        // looper is then idled so the screen can react before the overlay is checked.
        waitFor(Duration.ofMillis(20)) { view.player!!.playerError }
        shadowOf(app.mainLooper).idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.overlay).visibility)
        // With the error shown, touching the player no longer hides its controls.
        assertFalse(view.controllerHideOnTouch)
    }

    @Test
    fun withoutAUrlTheScreenCloses() {
        // The intent carries no address, so the screen is already finishing once setup returns.
        val screen = Robolectric.buildActivity(ActivityExoVideoPlayer::class.java, Intent(app, ActivityExoVideoPlayer::class.java)).setup().get()
        assertTrue(screen.isFinishing)
    }
}
