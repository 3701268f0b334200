/*
 * Opens the experience debug activity through the intent its start helper fires, clicks the load
 * button and finds the resulting ExperienceWebView by walking the view tree. One test checks the
 * loaded URL, then calls the page's JavaScript bridge by reflection and waits for the message to
 * be listed and toasted. The other shows that back first destroys the open web view and that only
 * a second back finishes the screen. Both tests go through load(), which stores the debug URL
 * before the activity is built.
 */
package com.norverex.android.preferences

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.norverex.android.R
import com.norverex.android.experiences.ExperienceDebugController
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.experiences.ExperienceWebView
import com.norverex.connection.waitFor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The experience debug screen, started as its `start` does and injected by the app's graph: it loads the stored debug URL and lists what the page posts. */
@RunWith(RobolectricTestRunner::class)
class ExperienceDebugScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search: returns the view itself if it is an ExperienceWebView, else the first
     * match found among a group's children in child order, or null for a non-matching leaf.
     */
    private fun find(view: View): ExperienceWebView? = view as? ExperienceWebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    /** Opens the screen and loads the stored debug experience. */
    private fun load(): Pair<ExperienceDebugActivity, ExperienceWebView> {
        // Saved before the activity is built, so the load button finds a stored URL.
        ExperienceDebugController(app).saveUrl("https://games.example.org/debug")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ExperienceDebugActivity.start(caller)
        // The intent recorded on the caller's shadow is the one start() fired, so the screen gets
        // the same extras it would get in the app.
        val screen = Robolectric.buildActivity(ExperienceDebugActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        screen.findViewById<Button>(R.id.debug_btn_load_experience).performClick()
        // The web view is attached only after the click, so it is polled for rather than looked up
        // once.
        return screen to waitFor(Duration.ofMillis(16)) { find(screen.window.decorView) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDebugUrlLoadsIntoTheWebViewAndWhatThePagePostsIsListed() {
        val (screen, web) = load()
        assertEquals("https://games.example.org/debug", shadowOf(web).lastLoadedUrl)

        // The page's bridge posts a busy message: it is listed among the recent events and reaches the screen's handle.
        val bridge = shadowOf(web).getJavascriptInterface("Experience")
        // The method is looked up reflectively and made accessible, so it can be invoked whatever
        // its visibility to the test.
        bridge.javaClass.getDeclaredMethod("postMessage", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, "busy", "false")
        // The wait ends once the recent-events view shows an "Other" entry for the posted message.
        waitFor(Duration.ofMillis(16)) { composeTexts(screen.findViewById(R.id.recentEvents)).takeIf { "Other" in it } }
        StartTest.screenshot(screen.window.decorView, "experience-debug")
        assertEquals("Busy state set false", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backClosesTheOpenExperienceBeforeTheScreen() {
        val (screen, web) = load()
        // The first back only destroys the web view and must not finish the activity.
        screen.onBackPressed()
        assertEquals(true, shadowOf(web).wasDestroyCalled())
        assertEquals(false, screen.isFinishing)
        screen.onBackPressed()
        assertEquals(true, screen.isFinishing)
    }
}
