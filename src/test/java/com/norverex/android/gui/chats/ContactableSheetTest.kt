/*
 * Opens the long-press sheet of a chat row and checks that its actions reach the server. Each test
 * registers Ana and Ben, seeds a text from Ben, signs Ana in, opens the main activity and
 * long-presses Ben's row. It then finds the sheet through the fragment tree. Rows are found by
 * their exact text in the Compose semantics, and the nearest ancestor that carries the click or
 * long-click action is invoked. Results are checked on the server's block list, or by Ben's row
 * disappearing and then coming back after the Debug settings restore cleared chats.
 */
package com.norverex.android.gui.chats

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.StandInServerApplication
import com.norverex.android.bottomsheet.ContactableBottomSheetDialogFragment
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.preferences.ActivityPreferences
import com.norverex.android.preferences.DebugPreferencesFragment
import android.widget.TextView
import org.robolectric.shadows.ShadowToast
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.connection.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The chat list's contactable sheet (ContactableBottomSheetDialogFragment on
 * ContactableBottomSheetViewModelImpl): a long press on a chat in the main screen's Chats tab opens
 * it, and its actions reach the chat-server stand-in; on the graph that the application builds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
class ContactableSheetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServerApplication.server
    /**
     * The nanoTime tag gives each test fresh addresses on the same server.
     */
    private val tag = System.nanoTime()
    private val ana = server.state.register("ana$tag@example.org", "secret", "Ana")
    private val ben = server.state.register("ben$tag@example.org", "b", "Ben")
    /**
     * Set by openBensSheet, which every test here calls before tearDown reads it.
     */
    private lateinit var main: ActivityController<ActivityMain>

    @After
    fun tearDown() {
        main.pause().stop().destroy()
        // Idling the main looper runs the work that destroy posted before the next test begins.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Joins all of the node's Text entries with ", ", so a node without text never matches a
     * non-empty row label.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }

    /** The nodes of every Compose root under [view] whose text is [text]. */
    private fun nodes(view: View, text: String) =
        composeRoots(view).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }.filter { it.text() == text }

    /**
     * Climbs from the node itself to the first ancestor that has OnClick; first throws if no
     * ancestor has one.
     */
    private fun SemanticsNode.clickable() = generateSequence(this) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }

    /** The fragments of [fm] and of their children. */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Searches child fragment managers too, so the sheet is found at any depth, and waits until
     * its dialog window exists.
     */
    private fun sheetView() = waitFor {
        (fragments(main.get().supportFragmentManager).firstOrNull { it is ContactableBottomSheetDialogFragment } as? DialogFragment)
            ?.dialog?.window?.decorView
    }

    /** Signs Ana in, opens the main screen, long-presses Ben's chat and returns its sheet's rows once [row] is among them. */
    private fun openBensSheet(row: String): View {
        // The timestamp is in microseconds: milliseconds × 1000, minus 180,000,000 µs, which is
        // three minutes back.
        server.messages.addPrivateText(ben.id, ana.id, "hi Ana", System.currentTimeMillis() * 1000 - 180_000_000)
        assertEquals(200, TabStores.signIn(ana.email, "secret"))
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        // Ben's name shows once the chat list has loaded.
        val chat = waitFor { nodes(main.get().window.decorView, "Ben").firstOrNull() }
        // Starts at the name's node and climbs to the first node with a long-click action, which
        // is the row.
        generateSequence(chat) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnLongClick) != null }
            .config[SemanticsActions.OnLongClick].action!!.invoke()
        val sheet = sheetView()
        // The rows can appear after the dialog does, so this waits for the one the caller needs.
        waitFor { composeTexts(sheet).takeIf { row in it } }
        return sheet
    }

    /**
     * single() requires exactly one node with that label, so a missing row or a duplicate fails
     * the test.
     */
    private fun tap(sheet: View, row: String) =
        nodes(sheet, row).single().clickable().config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLongPressedChatOpensItsSheetWhoseBlockRowBlocksOnTheStandIn() {
        // Ben is neither a contact nor blocked: the sheet offers to add and to block him.
        val sheet = openBensSheet("Block")
        StartTest.screenshot(sheet, "chat-sheet")
        // Filtering to the known action labels checks both which rows appear and their order, and
        // ignores other text on the sheet.
        assertEquals(listOf("View profile", "Open chat", "Delete chat", "Add contact", "Block"),
            composeTexts(sheet).filter { it in setOf("View profile", "Open chat", "Delete chat", "Add contact", "Remove contact", "Block", "Unblock") })

        tap(sheet, "Block")
        // Waits for a non-empty block list, then requires it to hold exactly Ben.
        assertEquals(setOf(ben.id), waitFor { server.data.blocked(ana.id).takeIf { it.isNotEmpty() } })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aDeletedChatComesBackWhenTheDebugSettingsRestoreClearedChats() {
        ana.privileges = 0x1000 // staff: the settings show their Debug page
        tap(openBensSheet("Delete chat"), "Delete chat")
        // Waiting for the row to be gone confirms that the delete has reached the list.
        waitFor { main.get().takeIf { nodes(it.window.decorView, "Ben").isEmpty() } }

        // Settings → Debug → Restore cleared chats, its row scrolled to and pressed.
        main.pause().stop()
        // The intent opens the settings straight on the Debug page by its index.
        val settings = Robolectric.buildActivity(ActivityPreferences::class.java, ActivityPreferences.createIntent(app, ActivityPreferences.debugPageIndex)).setup()
        val page = waitFor { settings.get().supportFragmentManager.fragments.filterIsInstance<DebugPreferencesFragment>().firstOrNull()?.takeIf { it.view != null } }
        // The list view has children only for rows on screen, so the row must be scrolled into
        // view before the scan below can find it.
        page.scrollToPreference("cacheScreenRestoreClearedChats")
        val row = waitFor {
            val list = page.listView
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.isShown && it.findViewById<TextView>(android.R.id.title)?.text == "Restore cleared chats" }
        }
        StartTest.screenshot(settings.get().window.decorView, "settings-debug-restore")
        // The click runs the preference's action, which reports with the toast checked next.
        row.performClick()
        assertEquals("Restored Cleared Chats", ShadowToast.getTextOfLatestToast())
        settings.pause().stop().destroy()

        // The paused and stopped main screen comes back, and Ben's row is awaited on its list.
        main.restart().resume()
        waitFor { nodes(main.get().window.decorView, "Ben").firstOrNull() }
        StartTest.screenshot(main.get().window.decorView, "chats-restored")
    }

    @Test
    fun aBlockedPersonsSheetOffersUnblockWhichLiftsTheBlock() {
        // Blocked on the server before sign-in, so the sheet opens already showing Ben as blocked.
        server.data.block(ana.id, ben.id)
        val sheet = openBensSheet("Unblock")
        // The sheet offers Unblock and not Block.
        assertEquals(false, "Block" in composeTexts(sheet))

        tap(sheet, "Unblock")
        waitFor { server.data.blocked(ana.id).takeIf { it.isEmpty() } }
    }
}
