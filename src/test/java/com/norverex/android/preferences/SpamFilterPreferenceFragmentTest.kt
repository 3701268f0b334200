package com.norverex.android.preferences

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import com.norverex.android.AppSignIn
import com.norverex.android.signInOnApp
import com.norverex.connection.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The spam filter settings page of a signed-in user, on the settings screen as the app opens it, injected by the app's graph. */
@RunWith(RobolectricTestRunner::class)
class SpamFilterPreferenceFragmentTest {
    private val ana = AppSignIn.register("Ana", "a")

    private fun tierKept() = AppSignIn.server.services.messageSettingOf(ana.id)?.getJSONObject("spamFilter")?.getInt("tier")

    /** The settings screen on its message filter page: the screen and its page's seek bar. */
    private fun open() = Robolectric.buildActivity(ActivityPreferences::class.java,
        ActivityPreferences.createIntent(RuntimeEnvironment.getApplication(), ActivityPreferences.pmFilterPageIndex)).setup().let { host ->
        host to waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            host.get().supportFragmentManager.fragments.filterIsInstance<SpamFilterPreferenceFragment>().firstOrNull()?.takeIf { it.view != null }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theScreenShowsTheKeptTierAndSendsTheOneChosenWhenLeft() {
        signInOnApp(ana.email, "a")
        // The user keeps "official accounts only" (bar position 3, tier 1 on the server).
        val (first, firstPage) = open()
        firstPage.findPreference<SeekBarPreference>("levelSeekBarSpamFilterPref")!!.apply { if (callChangeListener(3)) value = 3 }
        first.pause()
        waitFor { tierKept()?.takeIf { it == 1 } }
        first.stop().destroy()

        val (host, screen) = open()
        val bar = screen.findPreference<SeekBarPreference>("levelSeekBarSpamFilterPref")!!
        val shown = { listOf("everyone", "highrep", "admin", "official").map { screen.findPreference<Preference>("${it}InfoSpamFilterPref")!!.isVisible } }
        waitFor { shadowOf(Looper.getMainLooper()).idle(); bar.takeIf { it.value == 3 } }
        assertEquals(listOf(false, false, false, true), shown())
        StartTest.screenshot(screen.requireActivity().window.decorView, "spam-filter")

        // The user moves the bar to high reputation: shown at once, sent only when the screen is left.
        if (bar.callChangeListener(1)) bar.value = 1
        assertEquals(listOf(false, true, false, false), shown())
        assertEquals(1, tierKept())
        host.pause()
        waitFor { tierKept()?.takeIf { it == 3 } }
    }

    @Test
    fun aTierRowTappedIsSentWhenTheScreenIsLeft() {
        signInOnApp(ana.email, "a")
        val (host, screen) = open()
        // The user taps the "Group admins" row (tier 2 on the server): sent when the screen is left.
        waitFor { (0 until screen.listView.childCount).map { screen.listView.getChildAt(it) }
            .firstOrNull { it.isShown && it.findViewById<TextView>(android.R.id.title)?.text == "Group admins" } }.performClick()
        host.pause()
        waitFor { tierKept()?.takeIf { it == 2 } }
    }
}
