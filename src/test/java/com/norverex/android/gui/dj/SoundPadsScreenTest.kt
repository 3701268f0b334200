/*
 * Drives the sound pad settings screen end to end under Robolectric. It registers and signs in an
 * account, starts SoundConfigurationActivity through its start helper, and reads pad rows from the
 * configuration fragment's list. Choosing a pad opens the picker fragment on the same nav host.
 * The chosen sound is then checked three ways: in the Room database, on the pad's row, and as the
 * data source of the shadow MediaPlayer that the play icon starts. The toolbar's reset, once
 * confirmed in its dialog, brings the first pad back to its default sound.
 */
package com.norverex.android.gui.dj

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.content.DialogInterface
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.appServer
import com.norverex.android.signInOnApp
import com.norverex.android.base.sounds.SoundDatabase
import com.norverex.android.databinding.DjBaseBinding
import com.norverex.connection.waitFor
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The DJ sound pads' settings (SoundConfigurationActivity), opened as the audio stage settings page opens it, on the app's graph. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "h1200dp") // the five pads below the controls, on one screen
class SoundPadsScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    // The graph's sound database, read here on a second handle to its file.
    private val db = Room.databaseBuilder(app, SoundDatabase::class.java, "Sounds.db").build()
    /**
     * Every ShadowMediaPlayer created during the test, collected by the create listener; it is
     * cleared before the play press so that only players made by that press are searched.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()

    /**
     * Closes this test's own database handle after each test, so no open connection outlives it.
     */
    @After
    fun clear() = db.close()

    /**
     * Both the media info registration and the final playback assertion build their DataSource
     * through this one call.
     */
    private fun sound(name: String) = DataSource.toDataSource(app.assets.openFd(name))

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPadGivenAnotherSoundKeepsItAndPlaysItUntilTheReset() {
        // Registered before the screen exists, so players created while it starts are caught too.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // Each asset gets MediaInfo(300, 0), a 300 ms duration with no preparation delay, because
        // a shadow player needs media info for its data source before it can prepare and start.
        listOf("applause_01.m4a", "rewind.m4a", "fabio_no.mp3", "flunk_01.m4a", "rimshot_01.m4a")
            .forEach { ShadowMediaPlayer.addMediaInfo(sound(it), ShadowMediaPlayer.MediaInfo(300, 0)) }
        // The new account's id is kept to compare with the userId of the stored pad configuration.
        val me = appServer.state.register("pads@example.org", "secret", "Pads").id
        signInOnApp("pads@example.org", "secret")
        // A bare caller activity. start only records the intent, which nextStartedActivity hands
        // to the real screen built on the next line.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        SoundConfigurationActivity.start(caller)
        val screen = Robolectric.buildActivity(SoundConfigurationActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The current destination is read from this host's child fragment manager as its primary
        // navigation fragment, both here and after each navigation.
        val host = screen.supportFragmentManager.findFragmentById(R.id.soundConfigurationNavHost) as NavHostFragment
        // A row below the screen's edge is scrolled to, as a user would.
        fun rowText(list: RecyclerView, position: Int, id: Int) = waitFor(Duration.ofMillis(50)) { list.scrollToPosition(position)
            // Scrolling first makes the adapter bind the row, so findViewHolderForAdapterPosition
            // can return it. Until then the chain yields null and waitFor keeps trying.
            list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<android.widget.TextView>(id)?.text?.toString() }

        // The five pads with their default sounds; the first opens the picker, where another sound is chosen.
        var config = host.childFragmentManager.primaryNavigationFragment as SoundConfigurationFragment
        // The fifth pad is read before the first, so the list scrolls down and back before the
        // screenshot.
        assertEquals("Rimshot", rowText(config.binding.playerControls.list, 4, R.id.second_line))
        assertEquals("Applause", rowText(config.binding.playerControls.list, 0, R.id.second_line))
        StartTest.screenshot(screen.window.decorView, "sound-pads")
        // A tap on the first pad's row navigates the host to the sound picker.
        config.binding.playerControls.list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val picker = waitFor(Duration.ofMillis(50)) { host.childFragmentManager.primaryNavigationFragment as? SoundPickerFragment }
        // The list is only taken once its adapter holds all seven sounds. A smaller count means it
        // is still filling.
        val sounds = waitFor(Duration.ofMillis(50)) { picker.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 7 } }
        // The sound is looked up by id in the adapter's currentList, so the test does not depend
        // on where rimshot sits among the seven.
        val rimshot = (sounds.adapter as ConfigurationAdapter).currentList.indexOfFirst { it.id == "rimshot_01.m4a" }
        waitFor(Duration.ofMillis(50)) { sounds.findViewHolderForAdapterPosition(rimshot) }.itemView.performClick()
        val kept = waitFor(Duration.ofMillis(50)) {
            // Each poll reads the first emission of the user's configurations. The first pad,
            // position 0 in the list, is stored with buttonIndex "1".
            runBlocking { db.soundConfigurationDao.observeSoundConfigurations(me).first() }.find { it.buttonIndex == "1" && it.soundName == "rimshot_01.m4a" } }
        assertEquals(me, kept.userId)

        // Back on the pads, the first shows its new sound and plays it when pressed.
        screen.onBackPressedDispatcher.onBackPressed()
        // The configuration fragment is looked up again after Back, because the destination's
        // fragment may be a new instance.
        config = waitFor(Duration.ofMillis(50)) { host.childFragmentManager.primaryNavigationFragment as? SoundConfigurationFragment }
        // config.view?.let stops the read before the fragment has a view. The wait ends only when
        // row 0 reads Rimshot.
        waitFor(Duration.ofMillis(50)) { config.view?.let { rowText(config.binding.playerControls.list, 0, R.id.second_line) }?.takeIf { it == "Rimshot" } }
        players.clear()
        // The third child of the fragment's root is a DjBase layout. Its play icon plays the first
        // pad's sound.
        DataBindingUtil.getBinding<DjBaseBinding>((config.binding.root as ViewGroup).getChildAt(2))!!.playIcon.performClick()
        // Waits for a freshly created player to reach STARTED before its data source is compared.
        val player = waitFor(Duration.ofMillis(50)) { players.firstOrNull()?.takeIf { it.state == ShadowMediaPlayer.State.STARTED } }
        assertEquals(sound("rimshot_01.m4a"), player.dataSource)

        // The bar's reset, confirmed, gives every pad its default sound again.
        val bar = config.binding.divider as Toolbar
        assertEquals("Sound pads", bar.title)
        // Runs the reset action as a menu tap would. The confirmation dialog it opens is answered
        // on the next line.
        bar.menu.performIdentifierAction(R.id.resetSounds, 0)
        (waitFor { ShadowDialog.getLatestDialog() } as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the reset the first row reads Applause again.
        waitFor(Duration.ofMillis(50)) { rowText(config.binding.playerControls.list, 0, R.id.second_line).takeIf { it == "Applause" } }
    }
}
