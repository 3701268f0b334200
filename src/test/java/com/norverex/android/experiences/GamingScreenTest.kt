/*
 * Opens the game screen with an intent made by its own start helper, then looks for the
 * ExperienceWebView by walking the window's view tree. An active experience loads its URL into
 * that view, and the page's bridge can ask the screen to close, which finishes the activity. An
 * inactive experience finishes the screen without adding any web view.
 */
package com.norverex.android.experiences

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.norverex.android.StartTest
import com.norverex.android.base.experiences.Experience
import com.norverex.android.ui.experiences.ExperienceWebView
import com.norverex.connection.waitFor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The game screen (`GamingActivity`), injected by the app's graph, on its experience controller: it loads the game, and ends when the game can't run or closes itself. */
@RunWith(RobolectricTestRunner::class)
class GamingScreenTest {
    /**
     * Calls start on a plain activity, then builds the game screen from the intent that activity
     * started, so the screen gets exactly the extras start put in.
     */
    private fun open(experience: Experience): GamingActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        GamingActivity.start(caller, experience)
        return Robolectric.buildActivity(GamingActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /**
     * Depth-first search: the view itself if it is the web view, otherwise the first match among
     * its children in order, or null.
     */
    private fun find(view: View): ExperienceWebView? = view as? ExperienceWebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    /**
     * Native graphics mode lets the screenshot below record real rendering.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGameOpensInTheScreenAndClosesItselfThroughItsPage() {
        val screen = open(Experience(7, "https://games.example.org/7", "Trivia", "", true))
        // Polls every 16 ms until the web view is in the tree.
        val web = waitFor(Duration.ofMillis(16)) { find(screen.window.decorView) }
        assertEquals("https://games.example.org/7", shadowOf(web).lastLoadedUrl)
        StartTest.screenshot(screen.window.decorView, "gaming")

        // The page's bridge asks to close the game.
        val bridge = shadowOf(web).getJavascriptInterface("Experience")
        // The bridge method is called reflectively, as page script would call it, with "close" as
        // the first argument.
        bridge.javaClass.getDeclaredMethod("postMessage", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, "close", "")
        // Passes only once the close request has started finishing the activity.
        waitFor { screen.isFinishing.takeIf { it } }
    }

    @Test
    fun anInactiveGameEndsTheScreen() {
        // The last constructor argument is false here, and this experience ends the screen.
        val screen = open(Experience(8, "https://games.example.org/8", "Quiz", "", false))
        waitFor(Duration.ofMillis(16)) { screen.isFinishing.takeIf { it } }
        // The screen ends without adding a web view.
        assertEquals(null, find(screen.window.decorView))
    }
}
