package com.norverex.android.gui.search

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.StandInServerApplication
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.databinding.EmptyListBinding2
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.texts
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import java.time.Duration
import kotlinx.coroutines.Dispatchers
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
import com.norverex.android.base.model.message.RecentChatsRepo

/**
 * The search job: the search screen (ActivitySearch with SearchFragment and SearchViewModel over the
 * built profile stores, search and recommendation repositories), opened as the chat list opens it,
 * of a user signed in to the chat-server stand-in, on the graph that the application builds.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServerApplication.server
    private val tag = System.nanoTime()
    private val ana = server.state.register("ana$tag@example.org", "a", "Ana").id
    // The chat list as the graph's message store keeps it: the recent chats of a blank query come from it.
    private val recent = RecentChatsRepo(TabStores.graph("messageModel"), DefaultCoroutineScopeProvider(), Dispatchers.IO)
    private lateinit var screen: ActivityController<ActivitySearch>

    @After
    fun stop() {
        if (::screen.isInitialized) screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The texts the list shows, once [done] holds for them. */
    private fun shown(list: RecyclerView, done: (List<String>) -> Boolean) = waitFor(Duration.ofMillis(50)) {
        list.takeIf { it.visibility == View.VISIBLE }?.let { composeTexts(it) + texts(it) }?.takeIf(done)
    }

    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aQueryFindsAUserByNicknameAndAGroupByNameAndABlankQueryShowsTheSuggestedGroupsAndRecentChats() {
        val hannah = server.state.register("hannah$tag@example.org", "h", "Hannah").id
        server.state.register("bob$tag@example.org", "b", "Bob")
        val club = server.data.createGroup("Annex Club", hannah)
        server.data.createGroup("Chess", hannah)
        assertEquals(200, TabStores.signIn("ana$tag@example.org", "a"))
        val hannahsPhone = StandInClient.connect(app, server.url(), "phone2-$tag")
        StandInClient.signIn(hannahsPhone, "hannah$tag@example.org", "h")
        StandInClient.sendMessage(hannahsPhone, ContactableIdentifier(hannah, false), ContactableIdentifier(ana, false), "hi")
        waitFor { recent.getConversations().takeIf { it.isNotEmpty() } }

        // The chat list's search button opens the screen with a blank query.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivitySearch.startWithQuery(caller, "")
        screen = Robolectric.buildActivity(ActivitySearch::class.java, shadowOf(caller).nextStartedActivity).setup()
        val activity = screen.get()
        val lists = DataBindingUtil.getBinding<EmptyListBinding2>(activity.supportFragmentManager.fragments[0].requireView())!!
        val results = lists.recyclerView
        val suggestions = lists.secondaryRecyclerView

        // A blank query searches nothing: the groups Ana is not in are suggested, then her recent chats.
        shown(suggestions) { it.containsAll(listOf("Suggested groups", "Annex Club", "Chess")) }
        // Each suggestion shows its group's name under its avatar: the name is drawn with a width.
        shadowOf(Looper.getMainLooper()).idle()
        StartTest.screenshot(activity.window.decorView, "search-suggestions")
        for (name in listOf("Annex Club", "Chess")) {
            val (root, node) = composeRoots(suggestions).firstNotNullOf { root ->
                root.semanticsOwner.unmergedRootSemanticsNode.all().lastOrNull { name in it.texts() }?.let { root to it }
            }
            assertTrue(name, (root as View).isShown && node.size.width > 0)
        }
        suggestions.scrollToPosition(2)
        shown(suggestions) { it.containsAll(listOf("Recent chats", "Hannah")) }

        // Typing a query: its results list the user whose nickname and the group whose name hold it.
        val search = (activity.findViewById<ViewGroup>(com.norverex.android.R.id.searchViewContainer)).getChildAt(0) as SearchView
        search.setQuery("ann", false)
        val found = shown(results) { it.containsAll(listOf("Hannah", "Annex Club")) }
        StartTest.screenshot(activity.window.decorView, "search")
        assertTrue(found.none { it == "Bob" || it == "Chess" })

        // No name holds the query: the empty state.
        search.setQuery("zebra", false)
        waitFor(Duration.ofMillis(50)) { lists.emptyState.takeIf { it.visibility == View.VISIBLE } }

        // Tapping a result opens its chat in the main screen and closes the search.
        search.setQuery("annex", false)
        shown(results) { it.contains("Annex Club") && !it.contains("Hannah") }
        results.getChildAt(0).performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, chat.component!!.className)
        assertEquals(club.id, chat.getLongExtra("CONTACTABLE_ID", 0))
        assertTrue(chat.getBooleanExtra("CONTACTABLE_IS_GROUP", false))
        assertTrue(activity.isFinishing)
        hannahsPhone.disconnectSocket2()
    }

    @Test
    fun aBlankQueryShowsTheRecentChatsWhenNoGroupIsLeftToSuggest() {
        val hannah = server.state.register("hannah$tag@example.org", "h", "Hannah").id
        // Ana is in every group: the server suggests none.
        for (group in server.data.groups()) server.data.join(group.id, ana, 0)
        assertEquals(200, TabStores.signIn("ana$tag@example.org", "a"))
        val hannahsPhone = StandInClient.connect(app, server.url(), "phone2-$tag")
        StandInClient.signIn(hannahsPhone, "hannah$tag@example.org", "h")
        StandInClient.sendMessage(hannahsPhone, ContactableIdentifier(hannah, false), ContactableIdentifier(ana, false), "hi")
        waitFor { recent.getConversations().takeIf { it.isNotEmpty() } }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivitySearch.startWithQuery(caller, "")
        screen = Robolectric.buildActivity(ActivitySearch::class.java, shadowOf(caller).nextStartedActivity).setup()
        val lists = DataBindingUtil.getBinding<EmptyListBinding2>(screen.get().supportFragmentManager.fragments[0].requireView())!!

        shown(lists.secondaryRecyclerView) { it.containsAll(listOf("Recent chats", "Hannah")) }
        hannahsPhone.disconnectSocket2()
    }

    @Test
    fun theResultsShownAreTheLastQuerysWhenAnEarlierQuerysAnswerComesAfterIt() {
        val hannah = server.state.register("hannah$tag@example.org", "h", "Hannah").id
        server.data.createGroup("Chess", hannah)
        assertEquals(200, TabStores.signIn("ana$tag@example.org", "a"))
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivitySearch.startWithQuery(caller, "")
        screen = Robolectric.buildActivity(ActivitySearch::class.java, shadowOf(caller).nextStartedActivity).setup()
        val activity = screen.get()
        val lists = DataBindingUtil.getBinding<EmptyListBinding2>(activity.supportFragmentManager.fragments[0].requireView())!!
        shown(lists.secondaryRecyclerView) { "Chess" in it }
        val search = (activity.findViewById<ViewGroup>(com.norverex.android.R.id.searchViewContainer)).getChildAt(0) as SearchView

        // A slow server: "ann" is sent and its answer held until "chess" is typed and sent too.
        fun settle() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            Thread.sleep(300)
        }
        synchronized(server.services) {
            search.setQuery("ann", false)
            settle()
            search.setQuery("chess", false)
            settle()
        }
        shown(lists.recyclerView) { "Chess" in it }
        settle()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, lists.recyclerView.adapter!!.itemCount)
    }
}
