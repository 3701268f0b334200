package com.norverex.android.gui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.norverex.android.R
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.StandInServerApplication
import com.norverex.android.StartTest
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Group
import com.norverex.android.dialogqueue.Dialog2
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate
import com.norverex.android.gui.chats.FragmentChats
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayAdapter
import com.norverex.android.gui.contacts.FragmentContacts
import com.norverex.android.gui.dialog.GroupDialogHelper
import com.norverex.android.gui.dialog.LogoutConfirmationDialogFragment
import com.norverex.android.gui.fragment.HomeFragment
import com.norverex.android.gui.groups.FragmentGroups
import com.norverex.android.gui.pages.FragmentPageContainer
import com.norverex.android.gui.pages.groupsShown
import com.norverex.android.gui.pages.publishDiscover
import com.norverex.android.preferences.ActivityPreferences
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import filters.ChatFilter
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The shell: from the launcher to the main screen, signed out and signed in, on the graph that
 * the application builds, against the chat-server stand-in (one a JVM, so each test signs up its own Ana).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServerApplication.server
    private val login = TabStores.graph<LoginController>("loginManager")
    private val queue = TabStores.graph<DialogQueueImpl>("dialogQueue")
    private val email = "ana${System.nanoTime()}@example.org"

    /** Prints what a screen shows and saves its screenshot to target/start-<name>.png. */
    private fun show(screen: Activity, name: String) {
        val texts = ArrayList<String>()
        StartTest.collectTexts(screen.window.decorView, texts)
        println("Screen of ${screen.javaClass.simpleName} ($name): $texts")
        // A Compose vector drawn at no size has no bitmap here (Robolectric's): that screen's screenshot is skipped.
        runCatching { StartTest.saveScreenshot(screen.window.decorView, File("target/start-$name.png")) }
            .onFailure { println("No screenshot of $name: $it") }
    }

    /** Taps, as a finger does, the composed control under [root] that shows [text]. */
    private fun tap(root: View, text: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val compose = findCompose(root)!!
        fun find(node: SemanticsNode): SemanticsNode? =
            node.takeIf { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
                ?: node.children.firstNotNullOfOrNull { find(it) }
        val center = find(compose.semanticsOwner.rootSemanticsNode)!!.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            compose.view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, center.x, center.y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun findCompose(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findCompose(group.getChildAt(it)) } }

    private fun tab(screen: Activity) = screen.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
    private fun shownTab(screen: FragmentActivity) = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /** The launcher goes on to the main screen, which opens signed out: Discover, no tab bar. */
    private fun launch(): ActivityMain {
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(ActivityMain::class.java, next).setup().get()
    }

    @Test
    fun signedOutTheWelcomeLeadsToSignInAndASignInShowsTheChatListAndASignOutTheDiscoverPage() {
        // Ana has signed in before (on another phone), so this sign-in is not a new registration.
        server.state.register(email, "secret", "Ana")
        StandInClient.open(app, server.url(), "phone2").also { StandInClient.connect(it); StandInClient.signIn(it, email, "secret"); it.disconnectSocket2() }
        publishDiscover(server.state.register("owner-$email", "o", "Owner").id, System.nanoTime() % 1_000_000)
        val main = launch()
        assertTrue(waitFor { shownTab(main) } is FragmentPageContainer)
        assertEquals(View.GONE, tab(main).visibility)
        groupsShown(main.findViewById(R.id.fragmentContainer))
        show(main, "main-signed-out")

        // First launch: the welcome mat is shown; its Explore button opens the sign-in screen.
        waitFor { queue.events.value as? Dialog2.UmbWelcomeDialog }
        val welcome = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        StartTest.screenshot(welcome.window!!.decorView, "start-welcome-mat")
        tap(welcome.window!!.decorView, "Explore")
        val signInIntent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityAuthenticate::class.java.name, signInIntent.component!!.className)
        val signIn = Robolectric.buildActivity(ActivityAuthenticate::class.java, signInIntent).setup().get()
        show(signIn, "sign-in")
        // The "Sign in with Norverex" link opens the email form, which the user fills in.
        tap(signIn.findViewById(R.id.toolbar_compose), app.getString(R.string.signInWithNorverex))
        assertEquals(View.VISIBLE, (signIn.findViewById<View>(R.id.switch_button).parent as View).visibility)
        assertEquals(View.GONE, (signIn.findViewById<View>(R.id.toolbar_primary_button).parent as View).visibility)
        signIn.findViewById<EditText>(R.id.image_edit_text_edit_text).setText(email)
        signIn.findViewById<EditText>(R.id.text_edit_text_edit_text).setText("secret")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the fields' hints float up
        show(signIn, "sign-in-email")
        signIn.findViewById<Button>(R.id.switch_button).performClick()

        // The sign-in screen tells the main screen, which shows its tab bar on the recent chats.
        waitFor { signIn.isFinishing.takeIf { it } }
        assertTrue(login.isLoggedIn)
        assertTrue(waitFor { shownTab(main) as? FragmentChats } != null)
        assertEquals(View.VISIBLE, tab(main).visibility)
        assertEquals(2, tab(main).currentItem)
        show(main, "main-signed-in")
        TabStores.chats.setChatFilter(ChatFilter.PM)
        waitFor { runBlocking { TabStores.chats.observeChatFilter().first() }.takeIf { it == ChatFilter.PM } }

        // Home's toolbar menu: Sign out.
        tab(main).getChildAt(0).performClick()
        val home = waitFor { shownTab(main) as? HomeFragment }
        assertTrue(home.requireView().findViewById<android.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuAction, 0))
        val dialog = waitFor { main.supportFragmentManager.findFragmentByTag("dfLogoutConfirmation") as? LogoutConfirmationDialogFragment }
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(login.isLoginDesired)
        // The sign-out forgets what the signed-in user chose (the chat list's filter).
        waitFor { runBlocking { TabStores.chats.observeChatFilter().first() }.takeIf { it == ChatFilter.GROUP_AND_PM } }
        assertTrue(waitFor { shownTab(main) as? FragmentPageContainer } != null)
        assertEquals(View.GONE, tab(main).visibility)
        // The signed-out Discover lists the page's groups again.
        groupsShown(main.findViewById(R.id.fragmentContainer))
        show(main, "main-signed-out-again")
    }

    /** Signed in through the login controller, the main screen on its recent chats; then the tab at [index] tapped. */
    private fun openTab(index: Int): ActivityMain {
        assertEquals(200, TabStores.signIn(email, "secret"))
        val main = launch()
        ActivityMain.sendLoginFinished(app, false)
        waitFor { shownTab(main) as? FragmentChats }
        tab(main).getChildAt(index).performClick()
        return main
    }

    private fun findList(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findList(group.getChildAt(it)) } }

    /** The lists rebuild on a 100 ms tick of the main looper's clock. */
    private val step = java.time.Duration.ofMillis(100)

    private fun names(list: RecyclerView) = (list.adapter as ChatDisplayAdapter).currentList?.snapshot()?.map { it?.name }

    @Test
    fun theContactsTabListsTheContactsAndALongPressSelectsOne() {
        val ana = server.state.register(email, "secret", "Ana").id
        val ben = server.state.register("ben-$email", "b", "Ben").id
        val cat = server.state.register("cat-$email", "c", "Cat").id
        server.data.addContact(ana, ben)
        server.data.addContact(ana, cat)
        val main = openTab(4)
        assertTrue(waitFor { shownTab(main) as? FragmentContacts } != null)
        val list = waitFor { findList(main.findViewById(R.id.fragmentContainer)) }
        waitFor(step) { names(list)?.takeIf { it == listOf("Offline", "Ben", "Cat") } }
        show(main, "contacts")

        // She opens Ben's chat from his row and comes back to the tab.
        waitFor(step) { list.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        waitFor(step) { main.supportFragmentManager.fragments.firstOrNull { it is com.norverex.android.gui.chat.FragmentChat }?.view }
        main.onBackPressed()

        // A long press on Ben's row selects him (the action mode's selection).
        waitFor(step) { list.findViewHolderForAdapterPosition(1)?.takeIf { it.itemView.isShown } }.itemView.performLongClick()
        val selected = (shownTab(main) as FragmentContacts).viewModel.selectedItems
        waitFor(step) { selected.value?.takeIf { it == setOf(ContactableIdentifier(ben, false)) } }

        // The action mode's menu offers what each entry does to a contact neither blocked nor a favourite; Remove, confirmed,
        // removes him from her contacts.
        val menu = waitFor(step) { FragmentContacts::class.java.getDeclaredField("actionMode").apply { isAccessible = true }
            .get(shownTab(main)) as? android.view.ActionMode }.menu
        val shown = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }
        assertEquals(listOf("Remove", "Block", "Add to favourites"), shown.map { it.title.toString() })
        menu.performIdentifierAction(shown.first { it.title == "Remove" }.itemId, 0)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(step) { server.data.contacts(ana).takeIf { it == setOf(cat) } }
        assertEquals(emptySet<Long>(), server.data.blocked(ana))
        // His row goes from the tab.
        waitFor(step) { names(list)?.takeIf { it == listOf("Offline", "Cat") } }
        show(main, "contacts-removed")
    }

    @Test
    fun theGroupsTabListsMyGroupsUnderTheirSections() {
        val ana = server.state.register(email, "secret", "Ana").id
        val ben = server.state.register("ben-$email", "b", "Ben").id
        server.data.createGroup("Own", ana)
        server.data.join(server.data.createGroup("Joined", ben).id, ana, 0)
        val main = openTab(3)
        assertTrue(waitFor { shownTab(main) as? FragmentGroups } != null)
        val list = waitFor { findList(main.findViewById(R.id.fragmentContainer)) }
        waitFor(step) { names(list)?.takeIf { it == listOf("My groups", "Own", "Other groups", "Joined") } }
        show(main, "groups")
        assertEquals(3, tab(main).currentItem)
    }

    @Test
    fun theHomeTabsLeaderboardCardsShowTheirTitlesAndItsSettingsEntryOpensTheSettings() {
        val ana = server.state.register(email, "secret", "Ana").id
        server.services.addNotification(ana, "Welcome", "Your first news", null)
        server.services.addNotification(ana, "Tips", "Your second news", null)
        val main = openTab(0)
        val home = waitFor { shownTab(main) as? HomeFragment }
        waitFor(step) { home.requireView().findViewById<View>(R.id.newsFeedWidget).findViewById<TextView>(R.id.card_text).text.takeIf { it == "2" } }
        show(main, "home")

        // Each leaderboard card shows its title, the one its drill-down opens with.
        home.requireView().findViewById<View>(R.id.scrollContainer).scrollTo(0, home.requireView().findViewById<View>(R.id.headerSection).top)
        show(main, "home-leaderboards")
        for ((card, title) in listOf(R.id.headerSection to R.id.card_title, R.id.footerSection to R.id.avatarCardText, R.id.profileSwitcher to R.id.nameView)) {
            val shown = home.requireView().findViewById<View>(card).also { it.performClick() }.findViewById<TextView>(title)
            assertTrue(shown.isShown && shown.text.isNotEmpty())
            assertEquals(shadowOf(main).nextStartedActivity.getStringExtra("leaderboardName"), shown.text.toString())
        }

        // The toolbar's settings entry opens the settings hub for a result (a theme changed there restarts the screen).
        assertTrue(home.requireView().findViewById<android.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuSettings, 0))
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(ActivityPreferences::class.java.name, settings.intent.component!!.className)
        assertEquals(7709, settings.requestCode)
    }

    @Test
    fun aGroupsLinkOpensTheGroupsChat() {
        val ana = server.state.register(email, "secret", "Ana").id
        val own = server.data.createGroup("Own", ana)
        val main = openTab(2)

        // The group's link as the app shares it (by id), opened in the app.
        main.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse(main.linkHandler.buildGroupUrl(Group.create(own.id, ""), forcedUseId = true))))
        val chat = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals("com.norverex.android.service.intent.action.START_CHAT", chat.getStringExtra("ACTION"))
        assertEquals(own.id, chat.getLongExtra("CONTACTABLE_ID", -1))
        assertTrue(chat.getBooleanExtra("CONTACTABLE_IS_GROUP", false))
    }

    @Test
    fun anAppLinksHostNamesWhatItOpens() {
        val ana = server.state.register(email, "secret", "Ana").id
        val ben = server.state.register("ben-$email", "b", "Ben").id
        val own = server.data.createGroup("Own", ana)
        val main = openTab(2)

        // norverex://group/<id> opens that group's chat, norverex://contact/<id> the chat with that user.
        for ((link, id, isGroup) in listOf(Triple("norverex://group/${own.id}", own.id, true), Triple("norverex://contact/$ben", ben, false))) {
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            assertEquals(ActivitySplash::class.java.name, app.packageManager.queryIntentActivities(view, 0).single().activityInfo.name)
            main.onNewIntent(view)
            val chat = waitFor { shadowOf(main).nextStartedActivity }
            assertEquals("com.norverex.android.service.intent.action.START_CHAT", chat.getStringExtra("ACTION"))
            assertEquals(id, chat.getLongExtra("CONTACTABLE_ID", -1))
            assertEquals(isGroup, chat.getBooleanExtra("CONTACTABLE_IS_GROUP", !isGroup))
        }
    }

    @Test
    fun aLinkThatStartsTheAppOpensWhatItNames() {
        val own = server.data.createGroup("Own", server.state.register(email, "secret", "Ana").id)
        assertEquals(200, TabStores.signIn(email, "secret"))
        // The app is not running: the system starts the link's target, as the manifest names it.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("norverex://group/${own.id}"))
        val target = app.packageManager.queryIntentActivities(view, 0).single().activityInfo.name
        assertEquals(ActivitySplash::class.java.name, target)
        val splash = Robolectric.buildActivity(ActivitySplash::class.java, view.setClassName(app, target)).setup().get()
        // It starts the main screen and hands it the link, which the running (singleTask) main screen takes as a new intent.
        // (The host gives the activities started latest first.)
        val (link, start) = shadowOf(splash).nextStartedActivity to shadowOf(splash).nextStartedActivity
        assertEquals(listOf(null, view.data), listOf(start.data, link.data))
        val main = Robolectric.buildActivity(ActivityMain::class.java, start).setup()
        main.newIntent(link)
        // The group's chat opens on the main screen.
        main.newIntent(waitFor { shadowOf(main.get()).nextStartedActivity })
        val chat = waitFor { main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag")?.takeIf { it.view != null } }
        assertEquals(ContactableIdentifier(own.id, true), (chat as com.norverex.android.gui.chat.FragmentChat).contactableIdentifier)
        show(main.get(), "link-group-chat")
    }

    @Test
    fun aGroupsLinkKeptBeforeSignInOpensTheGroupOnceSignedIn() {
        val ana = server.state.register(email, "secret", "Ana").id
        val own = server.data.createGroup("Own", ana)
        // Signed out, a group's join asks for a sign-in first: the group's link is kept for after it.
        val router = Robolectric.buildActivity(ActivityMain::class.java).setup().also { it.destroy() }.get().linkHandler
        GroupDialogHelper.openGroupLink(Robolectric.buildActivity(Activity::class.java).get(), router, own.id)

        val main = openTab(2)
        val chat = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals("com.norverex.android.service.intent.action.START_CHAT", chat.getStringExtra("ACTION"))
        assertEquals(own.id, chat.getLongExtra("CONTACTABLE_ID", -1))
        assertEquals(null, (app as com.norverex.android.NorverexApplication).norverexPreferences.webUiLinkData)
    }
}
