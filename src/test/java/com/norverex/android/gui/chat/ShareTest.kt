package com.norverex.android.gui.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.databinding.DataBindingUtil
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.StandInServerApplication
import com.norverex.android.databinding.EmptyListBinding2
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.connection.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Sharing text into the app: another app's share reaches the search screen, whose pick opens that chat with the text in its bar. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.webrtc"], shadows = [ShadowPeerConnectionFactory::class])
class ShareTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServerApplication.server
    private val tag = System.nanoTime()
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun textSharedFromAnotherAppGoesToTheChatPickedInTheSearch() {
        server.state.register("ana$tag@example.org", "a", "Ana")
        val ben = server.state.register("ben$tag@example.org", "b", "Benedict").id
        // Ana must be signed in before any screen is built; the test expects 200 from the sign-in.
        assertEquals(200, TabStores.signIn("ana$tag@example.org", "a"))

        // Another app shares a text: the system finds the app's share target, the search screen.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this").setPackage(app.packageName)
        // `single()` fails unless exactly one activity in the app accepts this share.
        val target = app.packageManager.queryIntentActivities(share, 0).single().activityInfo
        assertEquals(ActivitySearch::class.java.name, target.name)
        // `setClassName` makes the share explicit to the resolved activity; `setup()` takes it
        // through create, start and resume.
        val search = Robolectric.buildActivity(ActivitySearch::class.java, share.setClassName(target.packageName, target.name)).also { screens += it }.setup().get()

        // The user searches for Ben and picks him: his chat opens on the main screen with the text in its bar.
        (search.findViewById<ViewGroup>(com.norverex.android.R.id.searchViewContainer).getChildAt(0) as SearchView).setQuery("Benedict", false)
        val results = DataBindingUtil.getBinding<EmptyListBinding2>(search.supportFragmentManager.fragments[0].requireView())!!.recyclerView
        // Polls every 50 ms until the list is visible with at least one row, then taps the first
        // row, expected to be Benedict.
        waitFor(Duration.ofMillis(50)) { results.takeIf { it.visibility == View.VISIBLE && it.childCount > 0 } }.getChildAt(0).performClick()
        // Robolectric records the started intent without launching it, so it is handed to the main
        // screen through `newIntent` below.
        val chat = shadowOf(search).nextStartedActivity
        assertEquals(ben, chat.getLongExtra("CONTACTABLE_ID", 0))
        val main = Robolectric.buildActivity(ActivityMain::class.java).also { screens += it }.setup()
        ActivityMain.sendLoginFinished(app, false)
        main.newIntent(chat)
        // The chat fragment counts as ready only once it is found by its tag and has a binding.
        val fragment = waitFor { (main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag") as? FragmentChat)?.takeIf { it.binding != null } }
        // Passes once the chat's input holds exactly the shared text.
        waitFor { fragment.binding.inputBinding.messageInput.text.toString().takeIf { it == "look at this" } }
    }
}
