/*
 * Drives the main screen's Groups and Contacts tabs in Robolectric against the server held by
 * StandInServerApplication, pressing toolbar items and checking the screens, dialogs and selection
 * titles they bring up. Each test registers its own Ana. openTab signs her in, builds the splash
 * and the main activity it starts, then taps a bottom-navigation tab. press, started and shown
 * trigger menu items and read their results. Menus, dialogs and action modes draw in windows of
 * their own, so windows and views walk every window root. Screenshots go to target/, and
 * openBlockedList also checks the title's contrast against the pixels drawn under it.
 */
package com.norverex.android.gui.activity

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import android.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.norverex.android.R
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.StandInServerApplication
import com.norverex.android.StartTest
import com.norverex.android.StringResources
import com.norverex.android.databinding.BlockedListBinding
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.databinding.DataBindingUtil
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.gui.blocked.BlockedListFragment
import com.norverex.android.gui.chats.FragmentChats
import com.norverex.android.gui.contacts.FragmentContacts
import com.norverex.android.gui.dialog.AddContactDialog
import com.norverex.android.gui.group.change.ActivityGroupChange
import com.norverex.android.gui.groups.FragmentGroups
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.gui.widget.SingleLineTextView
import com.norverex.android.ui.composeTexts
import com.norverex.connection.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The Groups and Contacts tabs' toolbar menus, pressed as a user presses them, on the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TabToolbarMenusTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServerApplication.server
    /**
     * nanoTime gives each test instance its own address, so registrations on the shared server
     * don't collide.
     */
    private val email = "ana${System.nanoTime()}@example.org"
    /**
     * Ana's id, used below to read her contacts and blocks on the server.
     */
    private val ana = server.state.register(email, "secret", "Ana").id

    /** Signed in, the main screen on its recent chats; then the tab at [index] tapped and its toolbar, its menu opened. */
    private fun openTab(index: Int, toolbarId: Int, name: String): Pair<ActivityMain, Toolbar> {
        // A failed sign-in stops here rather than at a later, vaguer wait.
        assertEquals(200, TabStores.signIn(email, "secret"))
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        // The main activity is built from the intent the splash started, so it gets whatever that
        // intent carries.
        val main = Robolectric.buildActivity(ActivityMain::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        ActivityMain.sendLoginFinished(app, false)
        // The tab tap waits until recent chats fill the container, so the navigation bar is laid
        // out.
        waitFor { main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? FragmentChats }
        // The child index picks the tab: the tests use 3 for Groups and 4 for Contacts.
        main.findViewById<AHBottomNavigation>(R.id.bottom_navigation).getChildAt(index).performClick()
        // waitFor keeps polling while the result is null, so takeIf holds it until the tab's
        // toolbar is actually shown.
        val toolbar = waitFor { main.findViewById<Toolbar>(toolbarId)?.takeIf { it.isShown } }
        // The screen with the toolbar's menu open over it (a window of its own).
        assertTrue(toolbar.showOverflowMenu())
        // Running queued main-looper work lays out the popup before it is captured.
        shadowOf(Looper.getMainLooper()).idle()
        StartTest.saveScreenshot(main.window.decorView, File("target/start-$name.png"))
        // The last registered root is taken as the newest window, the overflow popup.
        StartTest.saveScreenshot(windows().last(), File("target/start-$name-menu.png"))
        // The menu is closed again, because later presses act on toolbar.menu directly.
        toolbar.hideOverflowMenu()
        return main to toolbar
    }

    /** The lists rebuild on a 100 ms tick of the main looper's clock. */
    private val step = java.time.Duration.ofMillis(100)

    /**
     * Collects the root view of every window registered with the process, including activities,
     * dialogs and popups.
     */
    private fun windows() = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }

    /**
     * Pre-order and lazy: a view comes before its descendants, and firstOrNull or single stop the
     * walk as soon as they can.
     */
    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())

    /** A long press on [list]'s row at [position]; the action mode's title (its custom view) then shows [title]. */
    private fun longPress(list: RecyclerView, position: Int, title: String) {
        // Polls on the 100 ms step until the row's holder exists and is shown, because rows appear
        // only after a rebuild.
        waitFor(step) { list.findViewHolderForAdapterPosition(position)?.takeIf { it.itemView.isShown } }.itemView.performLongClick()
        // Searches every window, since the action mode title may sit outside the list's. It waits
        // until the first SingleLineTextView reads title, e.g. "1 selected" after one press.
        val view = waitFor(step) { windows().flatMap { views(it) }.filterIsInstance<SingleLineTextView>().firstOrNull()?.takeIf { it.text.toString() == title } }
        // Checks the title is really drawn: visible, with a nonzero text size and height.
        assertTrue(view.isShown && view.textSize > 0 && view.height > 0)
    }

    /**
     * Runs the item's action without opening the menu; the assert fails if nothing handled the id.
     */
    private fun press(toolbar: Toolbar, item: Int) = assertTrue(toolbar.menu.performIdentifierAction(item, 0))

    /**
     * nextStartedActivity consumes the intent. The !! fails the test when the intent has no
     * component.
     */
    private fun started(screen: Activity) = shadowOf(screen).nextStartedActivity.component!!.className

    /**
     * Each poll idles the looper so pending fragment transactions commit, then returns the tagged
     * child fragment once it is an F.
     */
    private inline fun <reified F : Fragment> shown(tab: Fragment, tag: String) =
        waitFor { shadowOf(Looper.getMainLooper()).idle(); tab.childFragmentManager.findFragmentByTag(tag) as? F }

    /**
     * The Contacts toolbar's Blocked: the list shows the blocked Ben and Cat under its title, which reads clearly on
     * its bar (a contrast ratio of at least 4.5, as body text needs); the window saved as target/[name].png.
     */
    private fun openBlockedList(tab: Fragment, toolbar: Toolbar, name: String): BlockedListFragment {
        press(toolbar, R.id.blocked)
        val blocked = shown<BlockedListFragment>(tab, "FragmentBlockedList")
        // The blocked list is a dialog fragment, so its dialog window's decor view is the root for
        // text checks and drawing.
        val window = (blocked as DialogFragment).requireDialog().window!!.decorView
        waitFor { shadowOf(Looper.getMainLooper()).idle(); composeTexts(window).takeIf { it.containsAll(listOf("Ben", "Cat")) } }
        val bar = DataBindingUtil.getBinding<BlockedListBinding>(blocked.requireView())!!.appBar
        // single fails if no visible TextView, or more than one, shows the title.
        val title = views(bar).filterIsInstance<TextView>().single { it.text.toString() == app.getString(R.string.blockedListTitle) && it.isShown }
        val at = IntArray(2).also { bar.getLocationInWindow(it) }
        // Draws the whole window into a bitmap, so the sampled pixel is what is actually rendered.
        val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
        StartTest.saveScreenshot(window, File("target/$name.png"))
        // Samples 2 px inside the bar's top-left corner as its background; a ratio below 4.5
        // fails.
        assertTrue(ColorUtils.calculateContrast(title.currentTextColor, shot.getPixel(at[0] + 2, at[1] + 2)) >= 4.5)
        return blocked
    }

    @Test
    fun theGroupsToolbarOpensCreateGroupAndSearch() {
        // Groups is child 3 of the navigation bar; its toolbar has the id emptyListView.
        val (main, toolbar) = openTab(3, R.id.emptyListView, "groups-toolbar")
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is FragmentGroups)

        press(toolbar, R.id.action_create_group)
        // Consuming this intent here means started(main) later sees only the search screen.
        val create = shadowOf(main).nextStartedActivity
        assertEquals(ActivityGroupChange::class.java.name, create.component!!.className)
        // The create screen's own toolbar carries its title.
        val change = Robolectric.buildActivity(ActivityGroupChange::class.java, create).setup().get()
        // Waits until the create screen's toolbar exists and returns its title.
        val title = waitFor { change.findViewById<androidx.appcompat.widget.Toolbar>(R.id.dividerView)?.title }
        assertEquals(app.getString(StringResources.toolbarCreateGroup), title.toString())

        press(toolbar, R.id.search)
        assertEquals(ActivitySearch::class.java.name, started(main))
    }

    /** Add contact with a nickname typed where the id goes: OK closes the dialog without a request, the app goes on. */
    @Test
    fun addContactWithANicknameWhereTheIdGoesSendsNothingAndTheAppGoesOn() {
        // Contacts is child 4; its toolbar has the id contactsFooter.
        val (main, toolbar) = openTab(4, R.id.contactsFooter, "contacts-add")
        val tab = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FragmentContacts
        press(toolbar, R.id.addContact)
        val dialog = shown<AddContactDialog>(tab, "fAddContactDialog").requireDialog() as AlertDialog
        // Exactly one visible field must exist; "Ben" is typed as a nickname, not an id.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single { it.isShown }.setText("Ben")
        StartTest.saveScreenshot(dialog.window!!.decorView, File("target/add-contact-nickname.png"))
        val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(ok.isShown)
        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // Ana's server-side contacts stay empty, so OK added no one.
        assertEquals(emptySet<Long>(), server.data.contacts(ana))
    }

    @Test
    fun theContactsToolbarOpensAddContactTheBlockedListAndSearchAndALongPressCountsTheSelection() {
        val ben = server.state.register("ben-$email", "b", "Ben").id
        val cat = server.state.register("cat-$email", "c", "Cat").id
        // Ben and Cat are blocked and Dan and Eve are contacts, all before the tab opens, so its
        // first load includes them.
        server.data.block(ana, ben)
        server.data.block(ana, cat)
        server.data.addContact(ana, server.state.register("dan-$email", "d", "Dan").id)
        server.data.addContact(ana, server.state.register("eve-$email", "e", "Eve").id)
        val (main, toolbar) = openTab(4, R.id.contactsFooter, "contacts-toolbar")
        val tab = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FragmentContacts

        press(toolbar, R.id.addContact)
        // Closed so the Blocked item can be pressed next.
        shown<AddContactDialog>(tab, "fAddContactDialog").dismiss()

        // The blocked list (the default dark theme) lists the blocked users, row by row, under its title.
        val blocked = openBlockedList(tab, toolbar, "blocked-dark")
        // Two rows, one each for Ben and Cat.
        assertEquals(2, DataBindingUtil.getBinding<BlockedListBinding>(blocked.requireView())!!.recyclerView.childCount)
        longPress(DataBindingUtil.getBinding<BlockedListBinding>(blocked.requireView())!!.recyclerView, 0, "1 selected")
        StartTest.saveScreenshot(windows().last(), File("target/start-blocked-selected.png"))
        // Dismissed so the search press acts on the tab's toolbar.
        blocked.dismiss()

        press(toolbar, R.id.search)
        assertEquals(ActivitySearch::class.java.name, started(main))

        // A long press selects a contact, a second another: the action mode's title counts them.
        val list = waitFor(step) { views(tab.requireView()).filterIsInstance<RecyclerView>().firstOrNull()?.takeIf { it.childCount == 3 } }
        longPress(list, 1, "1 selected")
        longPress(list, 2, "2 selected")
        StartTest.saveScreenshot(main.window.decorView, File("target/start-contacts-selected.png"))

        // With the light theme chosen, the blocked list's title reads clearly too.
        ThemeHelper.saveTheme(app, ThemeHelper.ThemeId.DEFAULT_LIGHT, ThemeHelper.ThemeMode.LIGHT)
        val (light, lightToolbar) = openTab(4, R.id.contactsFooter, "contacts-toolbar-light")
        // The same contrast check as the dark run, now on the light bar.
        openBlockedList(light.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!, lightToolbar, "blocked-light")
    }
}
