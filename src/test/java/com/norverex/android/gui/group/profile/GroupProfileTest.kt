/*
 * Drives the group profile screen under Robolectric against the server that AppSignIn exposes.
 * Each test seeds groups, members, achievements, tips, events or messages into the server's data,
 * signs Ana in, and opens the profile through the app's own navigation. It then polls with waitFor
 * until the views show what was seeded. The open helpers start from a throwaway caller activity
 * and let the navigation start an intent from it, so ActivityGroupProfile is launched with exactly
 * the extras the app would send. Some tests follow on into the achievements directory, the join
 * dialog and chat, or the leaderboard drill-downs; others bind the leaderboard adapters alone to
 * watch the change notifications they report.
 */
package com.norverex.android.gui.group.profile

import com.norverex.android.StartTest
import com.norverex.android.PickedPhoto
import chatserver.WallpaperState
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.databinding.GroupProfileBinding
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norverex.android.ViewIds
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.dialog.ContactableAvatarDialog
import com.norverex.android.gui.dialog.GroupJoinDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.AppSignIn
import com.norverex.android.NorverexApplication
import com.norverex.android.gui.TabStores
import com.norverex.connection.SocketConnection
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.databinding.ToolbarBinding
import com.norverex.android.databinding.EventLineupBinding
import com.norverex.android.gui.group.event.change.ActivityGroupEventChange
import com.norverex.android.databinding.MessageStatsBinding
import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown
import com.norverex.android.gui.leaderboards.adapters.CharmLeaderboardEntryAdapter
import com.norverex.android.gui.leaderboards.adapters.GroupLeaderboardEntryAdapter
import com.norverex.android.databinding.AvatarItemBinding
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.profiles.Group
import com.norverex.android.gui.util.AvatarUtil
import androidx.core.content.ContextCompat
import app.leaderboard.GroupLeaderboardEntry
import com.norverex.android.databinding.ConstraintItemBinding
import com.norverex.android.base.model.charm.Charm
import app.leaderboard.CharmLeaderboardEntry
import app.leaderboard.LeaderboardId
import androidx.recyclerview.widget.LinearLayoutManager
import com.norverex.android.databinding.ContainerBinding2
import com.norverex.android.databinding.FrameContainerBinding
import com.norverex.android.ui.composeTexts
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The group profile screen (ActivityGroupProfile), opened as the app opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class GroupProfileTest {
    /**
     * The application is the Context for connecting a second client, for
     * ActivityMain.sendLoginFinished, and for resolving the leaderboards title string.
     */
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    /**
     * Each test instance registers Ana and Ben when it is constructed; ana and ben hold the ids
     * used for seeding, and anas and bens keep the emails used to sign in.
     */
    private val anas = AppSignIn.register("Ana", "a")
    private val ana = anas.id
    private val bens = AppSignIn.register("Ben", "b")
    private val ben = bens.id

    /**
     * Every test here views the screens as Ana; Ben only owns or joins groups, tips, or writes
     * from a second client.
     */
    private fun signIn() = AppSignIn.signIn(anas.email, "a")

    /** Opens a group's profile as a group link does (ProfileNavigator), and returns its bound views. */
    private fun open(groupId: Long) = open { ProfileNavigator.openContactProfile(it, ContactableIdentifier(groupId, true), "group_link") }

    /**
     * The caller is set up first so the navigation has a live activity to start from.
     * nextStartedActivity then takes the intent that activity started, and the profile is built
     * from it.
     */
    private fun open(navigate: (Activity) -> Unit): Pair<ActivityGroupProfile, ToolbarBinding> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        navigate(caller)
        val screen = Robolectric.buildActivity(ActivityGroupProfile::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The binding comes from the first child of android.R.id.content, the root of the layout
        // the activity set. Its type, ToolbarBinding, is inferred from the return type, and the !!
        // fails the test at once if that root carries no data binding.
        return screen to DataBindingUtil.getBinding(screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
    }

    /** Opens the group's profile, as a group link does, on its tab [tab] once its name shows. */
    private fun openTab(group: chatserver.DataState.Group, tab: Int): ActivityGroupProfile {
        // The pair's first value is the launched screen and the second its root binding, which
        // holds the toolbar and the header with its tabs.
        val (screen, binding) = open(group.id)
        // waitFor is used throughout like this: its block runs again until it yields a non-null
        // value, which waitFor returns. The title starting with the group's name is the sign that
        // the group has loaded; startsWith rather than equality allows the title more text after
        // the name.
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.startsWith(group.name) } }
        // The tab is selected only once the group has loaded, so the tab's fragment is created for
        // a known group; the !! fails the test if the header has no tab at that index.
        binding.headerViewModel.tabLayout.getTabAt(tab)!!.select()
        return screen
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGroupsProfileShowsItsNameDescriptionAndMemberCount() {
        // Ben owns the group and Ana joins it below, which gives the two members the header
        // counts.
        val cats = server.data.createGroup("Cats", ben)
        // The short description is the one the header shows, and the long one is what the profile
        // tab shows; both are asserted below.
        server.core.describe(cats.id, "All about cats")
        server.core.describeAtLength(cats.id, "Cats, their care and their ways")
        server.data.join(cats.id, ana, 0)
        // The group's achievements: one unlocked in each of two categories, one in progress.
        val language = LanguageRegistry.getDefaultLanguage().id
        // Two categories in the default language: ids 3 and 4, named Social and Stage. The
        // achievements below pass these ids as their third argument, putting 11 and 12 under
        // Social and 21 under Stage.
        server.data.addAchievementCategory(language, 3, "Social")
        server.data.addAchievementCategory(language, 4, "Stage")
        server.data.defineAchievement(11, "Night owl", 3, 2, 1)
        server.data.defineAchievement(12, "Chatterbox", 3, 2, 2)
        server.data.defineAchievement(21, "Headliner", 4, 2, 1)
        // Achievements 11 and 21 get an unlock instant, and they are the two whose images the
        // achievements row is later checked for; 12 gets null in that place.
        server.data.awardGroup(cats.id, 11, null, 3, 5, 5, Instant.parse("2026-11-02T10:00:00Z"))
        server.data.awardGroup(cats.id, 12, null, 3, 2, 10, null)
        server.data.awardGroup(cats.id, 21, null, 4, 1, 1, Instant.parse("2026-11-03T10:00:00Z"))
        signIn()

        val (screen, binding) = open(cats.id)
        // This waits for the loaded group's title before reading the header, which is filled from
        // the same load.
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.startsWith("Cats") } }
        assertEquals("All about cats", binding.headerViewModel.titleText.text.toString())
        // The view bound as emojiText carries the member count: Ben as owner plus Ana, so "2
        // members".
        assertEquals("2 members", binding.headerViewModel.emojiText.text.toString())
        // Its profile tab: the group's name and member count among its rows, and its long description.
        val tab = waitFor(Duration.ofMillis(50)) {
            // The fragment in the container is the profile tab; its texts are trimmed before
            // comparing. The long description appearing is taken as the sign that the tab has been
            // filled.
            screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view?.let { texts(it).map(String::trim) }?.takeIf { "Cats, their care and their ways" in it }
        }
        // The rows hold the group's name, its member count as a bare "2", and its id written out
        // as text.
        assertEquals(true, tab.containsAll(listOf("Cats", "2", cats.id.toString())))
        // Its achievements row shows the ones it has unlocked, and opens its achievements: one header per category.
        val profile = DataBindingUtil.getBinding<GroupProfileBinding>(screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)!!.requireView())!!
        // waitForColour waits until the icon shows the colour the server gives the image named
        // achievement11. ORing in 0xFF000000 sets the alpha byte to full, to match an opaque
        // pixel.
        PickedPhoto.waitForColour(profile.mobileIcon, 0xFF000000.toInt() or WallpaperState.imageColour("achievement11"))
        PickedPhoto.waitForColour(profile.awayIcon, 0xFF000000.toInt() or WallpaperState.imageColour("achievement21"))
        // The screenshot is taken only after both achievement icons have loaded, so it shows them.
        StartTest.screenshot(screen.window.decorView, "group-profile")
        // takeIf(isShown) with !! fails the test if the achievements row is hidden; the click
        // starts the directory, which is built from that intent on the next line.
        profile.root.findViewById<View>(ViewIds.achievementsView).takeIf { it.isShown }!!.performClick()
        val achievements = Robolectric.buildActivity(ActivityAchievementsDirectory::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Both category names showing means the directory drew one header for each of the two
        // seeded categories.
        waitFor(Duration.ofMillis(50)) { texts(achievements.window.decorView).takeIf { it.containsAll(listOf("Social", "Stage")) } }
        StartTest.screenshot(achievements.window.decorView, "group-achievements")

        // Its cover opens the group's avatar, large.
        binding.coverImage.performClick()
        // The avatar dialog is found by its fragment tag; the wait ends only once its Dialog
        // exists and is showing.
        waitFor(Duration.ofMillis(50)) { (screen.supportFragmentManager.findFragmentByTag("ContactableAvatarDialog") as? ContactableAvatarDialog)?.dialog?.takeIf { it.isShowing } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGroupsAchievementsRowStillShowsItsOwnAfterAnotherGroupsProfileWasOpenedOverIt() {
        // Each group gets a different achievement in the same category: Cats gets 11 and Dogs gets
        // 12. A row showing the other group's image would therefore tell them apart.
        val cats = server.data.createGroup("Cats", ben)
        val dogs = server.data.createGroup("Dogs", ben)
        val language = LanguageRegistry.getDefaultLanguage().id
        server.data.addAchievementCategory(language, 3, "Social")
        server.data.defineAchievement(11, "Night owl", 3, 2, 1)
        server.data.defineAchievement(12, "Chatterbox", 3, 2, 2)
        server.data.awardGroup(cats.id, 11, null, 3, 5, 5, Instant.parse("2026-11-02T10:00:00Z"))
        server.data.awardGroup(dogs.id, 12, null, 3, 2, 2, Instant.parse("2026-11-03T10:00:00Z"))
        signIn()
        // This waits until the container's fragment has a view with a GroupProfileBinding and
        // returns that binding, which the test keeps and reads again later.
        fun row(screen: ActivityGroupProfile) = waitFor(Duration.ofMillis(50)) {
            screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view?.let { DataBindingUtil.getBinding<GroupProfileBinding>(it) }
        }

        // Cats' profile shows its achievement; a link opens Dogs' profile over it, which shows Dogs' own.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Cats is opened by hand rather than through open, because the test needs its
        // ActivityController to pause, stop and later restart it.
        ProfileNavigator.openContactProfile(caller, ContactableIdentifier(cats.id, true), "group_link")
        val catsScreen = Robolectric.buildActivity(ActivityGroupProfile::class.java, shadowOf(caller).nextStartedActivity).setup()
        // catsRow is the binding of Cats' row, taken before Dogs opens. The same object is checked
        // again after coming back, so a rebinding that overwrote it would show.
        val catsRow = row(catsScreen.get())
        PickedPhoto.waitForColour(catsRow.mobileIcon, 0xFF000000.toInt() or WallpaperState.imageColour("achievement11"))
        // Pausing and stopping Cats' screen puts it in the state of a screen covered by another
        // one before Dogs' profile starts.
        catsScreen.pause().stop()
        val (dogsScreen, _) = open(dogs.id)
        PickedPhoto.waitForColour(row(dogsScreen).mobileIcon, 0xFF000000.toInt() or WallpaperState.imageColour("achievement12"))
        // Forty rounds of 50 ms of main-looper time plus a 25 ms sleep give about two seconds of
        // looper time and one of wall time. Late work set off by Dogs' profile, on the main thread
        // or on background threads, gets to finish before Cats comes back.
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(25) }

        // Back from Dogs' profile: Cats' row still shows Cats' achievement.
        catsScreen.restart().resume()
        // Cats' row must still show achievement11 and not Dogs' achievement12 once Cats' screen is
        // back in front.
        PickedPhoto.waitForColour(catsRow.mobileIcon, 0xFF000000.toInt() or WallpaperState.imageColour("achievement11"))
        StartTest.screenshot(catsScreen.get().window.decorView, "group-profile-back")
    }

    /** The join dialog the screen shows, a newer one than [shown]. */
    private fun prompt(screen: ActivityGroupProfile, shown: Any? = null) = waitFor(Duration.ofMillis(50)) {
        (screen.supportFragmentManager.findFragmentByTag(GroupJoinDialog.TAG) as? GroupJoinDialog)?.dialog?.takeIf { it !== shown && it.isShowing }
    } as AlertDialog

    /** Enters a password in the join dialog and sends it. */
    private fun AlertDialog.send(password: String) {
        // The dialog must contain the password field; the !! fails the test if it is missing. The
        // positive button then submits the password.
        findViewById<EditText>(ViewIds.passwordInputId)!!.setText(password)
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [com.norverex.android.ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
    fun joiningALockedGroupFromItsProfileAsksItsPasswordAgainWhenWrongAndOpensItsChatOnceIn() {
        // The group is locked with the password "meow", which the test sends only on its second
        // try.
        val cats = server.data.createGroup("Cats", ben)
        server.data.lock(cats.id, "meow")
        signIn()

        // The join action shows while she is not a member; the locked group asks for its password.
        val (screen, binding) = open(cats.id)
        // firstAction becomes visible as the join action while Ana is not yet a member; the wait
        // returns that view to click.
        val join = waitFor(Duration.ofMillis(50)) { binding.headerViewModel.firstAction.takeIf { it.visibility == View.VISIBLE } }
        join.performClick()
        // first keeps the dialog sent with the wrong password, so the next prompt call can insist
        // on a different dialog instance.
        val first = prompt(screen).apply { send("purr") }
        // A wrong one is refused: she stays out and is asked again at once, told the group needs its password; she
        // sends the right one.
        val again = prompt(screen, first)
        // After the refusal, the new dialog must show its hint with exactly this text.
        assertEquals(true, again.findViewById<TextView>(ViewIds.passwordHintId)!!.let { it.isShown && it.text.toString() == "This group needs a password to join." })
        StartTest.screenshot(again.window!!.decorView, "group-join-again")
        // null from capabilities means the server holds no membership for Ana in Cats, so the
        // wrong password let her in nowhere.
        assertEquals(null, server.core.capabilities(cats.id, ana))
        again.send("meow")

        // The right one makes her a member, and the profile opens the group's chat.
        assertEquals(0, waitFor(Duration.ofMillis(50)) { server.core.capabilities(cats.id, ana) })
        // The chat starts only after the membership is confirmed, so the started intent is polled
        // for rather than read at once.
        val chat = waitFor(Duration.ofMillis(50)) { shadowOf(screen).nextStartedActivity }
        assertEquals(ActivityMain::class.java.name, chat.component!!.className)
        // In the chat it opens, a text Ben sends to the group reaches her as it comes.
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        // The chat intent the profile started is handed to the running main screen as a new
        // intent.
        main.newIntent(chat)
        // This waits until the chat fragment, found by its tag, exists and has created its view.
        val fragment = waitFor { main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag")?.takeIf { it.view != null } }
        // A second client, signed in as Ben under the name phone2, sends the message, so it
        // reaches Ana's app from the server as a message from someone else.
        val phone2 = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, bens.email, "b") }
        StandInClient.sendMessage(phone2, ContactableIdentifier(ben, false), ContactableIdentifier(cats.id, true), "Hello Ana")
        // The chat renders with Compose, so its texts are read through composeTexts; the wait ends
        // when Ben's text appears.
        waitFor(Duration.ofMillis(50)) { composeTexts(fragment.requireView()).takeIf { "Hello Ana" in it } }
        StartTest.screenshot(main.get().window.decorView, "group-joined-chat")
        // The second client's socket is closed so it does not stay open after the test.
        phone2.disconnectSocket2()
    }

    @Test
    fun onlyTheGroupsStaffIsOfferedItsEditScreen() {
        // Ana owns Mine and is a plain member of Cats, so the same sign-in shows both cases.
        val mine = server.data.createGroup("Mine", ana)
        val cats = server.data.createGroup("Cats", ben)
        server.data.join(cats.id, ana, 0)
        signIn()

        // A plain member: once her membership is known (the chat action shows), no edit action.
        val (_, member) = open(cats.id)
        // The chat action showing means her membership is known. Checking the menu before that
        // could find the edit item hidden only because the group had not loaded yet.
        waitFor(Duration.ofMillis(50)) { member.headerViewModel.thirdAction.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(false, member.toolbar.menu.findItem(ViewIds.primaryActionItem).isVisible)

        // The owner is offered it; it opens the edit screen on the group.
        val (screen, owner) = open(mine.id)
        // For the owner, the test waits until the edit item exists and is visible, then returns
        // it.
        val edit = waitFor(Duration.ofMillis(50)) { owner.toolbar.menu.findItem(ViewIds.primaryActionItem)?.takeIf { it.isVisible } }
        // The item is passed to onOptionsItemSelected directly, the path a menu tap takes, since
        // the test does not open the menu.
        screen.onOptionsItemSelected(edit)
        // The edit screen's intent carries the group's id under CONTACTABLE_ID; the default of -1
        // would fail the check if the extra were missing.
        assertEquals(mine.id, shadowOf(screen).nextStartedActivity.getLongExtra("CONTACTABLE_ID", -1))
    }

    @Test
    fun aGroupOpenedByItsNameShowsItAndANameNoGroupHasShowsTheEmptyState() {
        server.data.createGroup("Cats", ben)
        signIn()

        // Opening by name takes the same launch path as opening by id; here the lambda calls
        // openGroupProfile with the name "Cats".
        val (_, cats) = open { ProfileNavigator.openGroupProfile(it, "group_link", "Cats") }
        waitFor(Duration.ofMillis(50)) { cats.collapsingToolbar.title?.takeIf { it.startsWith("Cats") } }

        val (_, none) = open { ProfileNavigator.openGroupProfile(it, "group_link", "Dogs") }
        // No group is named Dogs, so the header's empty state turns visible.
        waitFor(Duration.ofMillis(50)) { none.headerViewModel.emptyState.takeIf { it.visibility == View.VISIBLE } }
        // The app bar is hidden with INVISIBLE, not GONE, so the layout keeps its space.
        assertEquals(View.INVISIBLE, none.appBar.visibility)
    }

    @Test
    fun aGroupsLeaderboardsTabShowsItsSnapshotFromTheStandInsLedger() {
        // Ben owns the group; charm 7 is Rose. Ben tips Ana 50 credits and Ana tips Ben 20 in the
        // group, so 70 credits are tipped in all.
        val cats = server.data.createGroup("Cats", ben)
        server.data.defineCharm(7, "Rose", 20)
        server.services.tipCredits(ben, ana, cats.id, 7, 50, Instant.now())
        server.services.tipCredits(ana, ben, cats.id, 7, 20, Instant.now())
        signIn()

        // Tab 2 is the leaderboards tab.
        val screen = openTab(cats, 2)

        // Its sections, each title over its cards: the charms, gifters and spenders, then the credits tipped in all.
        val shown = waitFor(Duration.ofMillis(50)) {
            // The total, 50 + 20 = 70, is the last figure filled in, so the wait ends on it.
            screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view?.let { texts(it) }?.takeIf { "70" in it }
        }
        // Empty texts and any text equal to the leaderboardsTitle string are dropped first. What
        // remains is compared in layout order: the section titles, then the credits section with
        // its 70 total.
        assertEquals(listOf("Leaderboards", "Top charms", "Top gifters", "Top spenders", "Credits", "70", "Total spent"),
            shown.filter { it.isNotEmpty() && it != app.getString(com.norverex.android.StringResources.leaderboardsTitle) })

        // A card opens its leaderboard: the charms' one, of the group.
        val drillDown = openCard(screen)
        // The first card is the charms' one: its intent carries the group's id and the CHARM
        // leaderboard type.
        assertEquals(listOf(cats.id, LeaderboardType.CHARM), listOf(drillDown.getLongExtra("groupId", -1), drillDown.getSerializableExtra("leaderboardType")))
    }

    /** Clicks the first card of the leaderboards tab shown on [screen] (or its first card of [type]); returns the drill-down it starts. */
    private fun openCard(screen: ActivityGroupProfile, type: LeaderboardType? = null): android.content.Intent {
        // The tab is the fragment's view in the container, which has to exist by now; callers wait
        // for its figures before calling.
        val tab = screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)!!.requireView()
        // lists collects every RecyclerView under the tab, depth first and in child order; it does
        // not look inside a RecyclerView for nested ones.
        fun lists(v: View): List<RecyclerView> = if (v is RecyclerView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList()
        // The attached rows of all lists are clicked in order until one starts an intent that
        // matches. firstNotNullOf throws if none does. Each click's intent is taken off the queue,
        // so a card of the wrong type leaves nothing behind to confuse the next one.
        return lists(tab).flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }.firstNotNullOf { card ->
            card.performClick()
            // With no type given, the first card that starts anything wins.
            shadowOf(screen).nextStartedActivity?.takeIf { type == null || it.getSerializableExtra("leaderboardType") == type }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGroupsCharmsCardOpensItsLeaderboardWithTheStandInsRanking() {
        // Tulip gets 100 credits sixty days back and 30 now, 130 all time. Rose gets 50 + 20 = 70.
        // Those add up to the 200 the wait below looks for.
        val cats = server.data.createGroup("Cats", ben)
        server.data.defineCharm(7, "Rose", 20)
        server.data.defineCharm(8, "Tulip", 5)
        server.services.tipCredits(ben, ana, cats.id, 8, 100, Instant.now().minus(Duration.ofDays(60)))
        server.services.tipCredits(ben, ana, cats.id, 8, 30, Instant.now())
        server.services.tipCredits(ben, ana, cats.id, 7, 50, Instant.now())
        server.services.tipCredits(ana, ben, cats.id, 7, 20, Instant.now())
        signIn()

        val screen = openTab(cats, 2)
        waitFor(Duration.ofMillis(50)) { screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view?.let { texts(it) }?.takeIf { "200" in it } }
        // With no type given, openCard opens the first card, the charms' one, and the drill-down
        // is built from its intent.
        val drillDown = Robolectric.buildActivity(ActivityLeaderboardDrillDown::class.java, openCard(screen)).setup().get()

        // Its all-time tab, the card's window: the podium, most credits first, the third place empty.
        val tabs = drillDown.findViewById<com.google.android.material.tabs.TabLayout>(ViewIds.tab_layout)
        // The drill-down opens on its all-time tab.
        assertEquals("All time", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        StartTest.screenshot(drillDown.window.decorView, "leaderboard")
        // Each tab's page fragment is found by the tag "f" plus its position, the form
        // ViewPager2's FragmentStateAdapter uses with default item ids. The wait ends once the
        // first place's label and the second place's name are filled.
        fun podium(tab: Int) = waitFor(Duration.ofMillis(50)) {
            drillDown.supportFragmentManager.findFragmentByTag("f$tab")?.view?.let { DataBindingUtil.getBinding<ContainerBinding2>(it) }
                ?.bottomSection?.takeIf { it.countLabel.text.isNotEmpty() && it.footerText.text.isNotEmpty() }
        }
        val allTime = podium(tabs.selectedTabPosition)
        // The first and second places are Tulip (130) and Rose (70). The view bound as titleText,
        // the third place, shows "-" because only two charms were tipped.
        assertEquals(listOf("Tulip", "130", "Rose", "70", "-"),
            listOf(allTime.countLabel, allTime.countText, allTime.footerText, allTime.hintText, allTime.titleText).map { it.text.toString() })
        // The week's: the old tip left out.
        tabs.getTabAt(1)!!.select()
        val podium = podium(1)
        assertEquals(listOf("Rose", "70", "Tulip", "30", "-"),
            listOf(podium.countLabel, podium.countText, podium.footerText, podium.hintText, podium.titleText).map { it.text.toString() })
    }

    /** The changes [adapter] reports to its list from now on: "changed", "inserted" or "removed", one a range. */
    private fun changesOf(adapter: RecyclerView.Adapter<*>) = mutableListOf<String>().also { changes ->
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only this three-argument form is overridden. Change notifications without a payload
            // reach it too, with a null payload, so every change is recorded; moves are not
            // recorded at all.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { changes += "changed" }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { changes += "inserted" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { changes += "removed" }
        })
    }

    @Test
    fun aRankingRowWhoseCreditsChangeIsUpdatedInPlaceWithTheNewCount() {
        // A bare activity holds the adapter alone, with a click handler that does nothing, so no
        // screen's own loading can add changes.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = CharmLeaderboardEntryAdapter {}
        val list = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); this.adapter = adapter }
        screen.setContentView(list)
        val rose = Charm(7, 1, "Rose", 7, null, 20, null)
        adapter.submitList(listOf(CharmLeaderboardEntry(LeaderboardId(7, 4), rose, false, 50)))
        fun count() = list.findViewHolderForAdapterPosition(0)?.let { DataBindingUtil.getBinding<ConstraintItemBinding>(it.itemView)!!.label.text.toString() }
        // This waits until the first row is bound. The observer below is registered only after
        // that, so the first list's insertion is left out of the record.
        waitFor { count() }
        val changes = changesOf(adapter)

        // The same charm at the same place with more credits: its row is updated, not replaced, and shows the new count.
        adapter.submitList(listOf(CharmLeaderboardEntry(LeaderboardId(7, 4), rose, false, 80)))
        // This waits for a recorded change and for the row to show 80, since the new list is
        // applied and bound after submitList returns.
        waitFor { changes.takeIf { it.isNotEmpty() && count() == "80" } }
        // Exactly one "changed": the entry with the same LeaderboardId is treated as the same item
        // with new contents, not removed and inserted again.
        assertEquals(listOf("changed"), changes)
    }

    /** The groups' ranking's list, shown alone, and its first row. */
    private fun groupRanking(): Pair<GroupLeaderboardEntryAdapter, () -> AvatarItemBinding?> {
        // A ComponentActivity serves as a plain host for the list.
        val screen = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        // The proxy answers every CharmRepo call with null. That only holds for methods returning
        // objects; a call returning a primitive would fail when Kotlin unboxes the null.
        val charms = java.lang.reflect.Proxy.newProxyInstance(CharmRepo::class.java.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo
        val adapter = GroupLeaderboardEntryAdapter(AvatarUtil(charms)) {}
        // With no item animator and a view cache of 0, a changed or replaced first entry is bound
        // into the row's existing view. The tests read and judge that reused view.
        val list = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); this.adapter = adapter; itemAnimator = null; setItemViewCacheSize(0) }
        screen.setContentView(list)
        // The lambda returns the first row's binding, or null while no holder is bound at position
        // 0, so callers can wait on it.
        return adapter to { list.findViewHolderForAdapterPosition(0)?.let { DataBindingUtil.getBinding<AvatarItemBinding>(it.itemView)!! } }
    }

    @Test
    fun aGroupsRankingRowWhoseCreditsChangeIsUpdatedInPlace() {
        val (adapter, row) = groupRanking()
        // Group 5 is the current group (true below), ranked at 4 with 50 credits, then 80.
        val cats = Group(5, "c", "Cats")
        adapter.submitList(listOf(GroupLeaderboardEntry(LeaderboardId(5, 4), cats, true, 50)))
        waitFor { row() }
        val changes = changesOf(adapter)

        // The same group at the same place with more credits: its row is updated, not replaced, and shows the new count.
        adapter.submitList(listOf(GroupLeaderboardEntry(LeaderboardId(5, 4), cats, true, 80)))
        // The view bound as nameText shows the credits in this row, so the wait ends when it reads
        // 80.
        waitFor { changes.takeIf { it.isNotEmpty() && row()?.nameText?.text.toString() == "80" } }
        assertEquals(listOf("changed"), changes)
    }

    @Test
    fun aRowTheCurrentGroupHadIsNotMarkedWhenAGroupRankedAbove100TakesIt() {
        // row rereads the first row on every call, after each new list.
        val (adapter, row) = groupRanking()
        // The current group's row at 4, then other groups' at 150 and 151 (the latter in the first row's view, reused).
        val marked = listOf(5L to 4, 6L to 150, 7L to 151).map { (id, rank) ->
            adapter.submitList(listOf(GroupLeaderboardEntry(LeaderboardId(id, rank), Group(id, "h$id", "G$id"), id == 5L, 10)))
            // The wait ends once the row's statusText shows the new rank, meaning this entry has
            // been bound into it.
            val shown = waitFor { row()?.takeIf { it.statusText.text.toString() == "$rank" } }
            // Drawables loaded from one resource share a ConstantState, so the comparison tells
            // whether the row's container wears the current-group background.
            shown.container.background?.constantState == ContextCompat.getDrawable(shown.root.context, com.norverex.android.R.drawable.leaderboard_entry_background_current)!!.constantState
        }
        // Only group 5, flagged as current, is marked. Groups 6 and 7, bound into the same reused
        // view after it, lose the mark.
        assertEquals(listOf(true, false, false), marked)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h1200dp") // every card of the tab laid out
    fun aGroupsTippersCardOpensItsPodiumWithEachPlacesNameOverItsCredits() {
        // Ben tips Ana 50 and Ana tips Ben 20, so Ana has received most.
        val cats = server.data.createGroup("Cats", ben)
        server.data.defineCharm(7, "Rose", 20)
        server.services.tipCredits(ben, ana, cats.id, 7, 50, Instant.now())
        server.services.tipCredits(ana, ben, cats.id, 7, 20, Instant.now())
        signIn()

        val screen = openTab(cats, 2)
        // The total 70 is the sign that the tab's cards are filled before openCard clicks them.
        waitFor(Duration.ofMillis(50)) { screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view?.let { texts(it) }?.takeIf { "70" in it } }
        // The card chosen is the first whose intent carries the SUBSCRIBER type, skipping the
        // charms' card that comes before it.
        val drillDown = Robolectric.buildActivity(ActivityLeaderboardDrillDown::class.java, openCard(screen, LeaderboardType.SUBSCRIBER)).setup().get()

        // The first users' card ranks who received most. Its podium: first place in the middle, second on its left, each
        // avatar (each place's loaded) over its name over its credits; the third place empty.
        val tabs = drillDown.findViewById<com.google.android.material.tabs.TabLayout>(ViewIds.tab_layout)
        // The wait ends when the first place's credits are shown, the second's credits are filled,
        // and the second place's name has rendered in Compose.
        val podium = waitFor(Duration.ofMillis(50)) {
            drillDown.supportFragmentManager.findFragmentByTag("f${tabs.selectedTabPosition}")?.view
                ?.let { DataBindingUtil.getBinding<FrameContainerBinding>(it) }?.includedContent
                ?.takeIf { it.subtitle.isShown && it.secondSubtitle.text.isNotEmpty() && composeTexts(it.secondComposeView).isNotEmpty() }
        }
        // Every avatar has to hold a drawable before the screenshot, including the empty third
        // place's.
        waitFor(Duration.ofMillis(50)) { listOf(podium.avatar, podium.secondAvatar, podium.thirdAvatar).takeIf { it.all { a -> a.avatarImageView.drawable != null } } }
        StartTest.screenshot(drillDown.window.decorView, "leaderboard-podium")
        // Each place pairs its name's Compose view with its credits view: first, second, then
        // third.
        val places = listOf(podium.composeView to podium.subtitle, podium.secondComposeView to podium.secondSubtitle, podium.thirdComposeView to podium.thirdSubtitle)
        // Ana, who received 50, is first; Ben, with 20, is second; the third place shows "-" for
        // both name and credits.
        assertEquals(listOf(listOf("Ana") to "50", listOf("Ben") to "20", listOf("-") to "-"), places.map { (name, credits) -> composeTexts(name) to credits.text.toString() })
        // centre is a view's horizontal midpoint in window pixels: its left edge from
        // getLocationInWindow plus half its width.
        fun centre(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[0] + v.width / 2
        // Each name is centred over its credits to within 40 pixels.
        places.forEach { (name, credits) -> assertEquals(centre(name).toFloat(), centre(credits).toFloat(), 40f) }
        // Left to right: second place, then first, then third, so the first place sits in the
        // middle.
        assertEquals(true, centre(podium.secondSubtitle) < centre(podium.subtitle) && centre(podium.subtitle) < centre(podium.thirdSubtitle))
    }

    @Test
    fun aGroupsLineupTabCountsItsEventsFromTheStandInAndItsCreateButtonOpensTheEventForm() {
        // Ana owns Cats and gets one event three days ahead, which makes her the one offered the
        // create button.
        val cats = server.data.createGroup("Cats", ana)
        val soon = Instant.now().plus(Duration.ofDays(3))
        server.data.addEvent(cats.id, ana, "Purr hour", soon, soon.plus(Duration.ofHours(1)), 3)
        signIn()

        val (screen, binding) = open(cats.id)
        // The try and finally finish the screen and idle the looper whether or not an assertion
        // fails.
        try {
            waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.startsWith("Cats") } }
            // Tab 3 is the lineup tab.
            binding.headerViewModel.tabLayout.getTabAt(3)!!.select()
            // The tab counts the group's events, and offers its owner the create button.
            val tab = waitFor(Duration.ofMillis(50)) {
                // The wait ends once the count label starts with "1 " and the create button is
                // visible; actionButton can be null in the binding.
                screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view
                    ?.let { DataBindingUtil.getBinding<EventLineupBinding>(it) }
                    ?.takeIf { it.countView.findViewById<TextView>(ViewIds.label).text.startsWith("1 ") && it.actionButton?.visibility == View.VISIBLE }
            }
            tab.actionButton!!.performClick()
            val form = shadowOf(screen).nextStartedActivity
            // -1 is both the expected event id and the default for a missing extra. The check
            // passes whether the id is absent or set to -1, as long as no existing event's id is
            // passed.
            assertEquals(listOf(ActivityGroupEventChange::class.java.name, cats.id, -1L),
                listOf(form.component!!.className, form.getLongExtra("group_id", -1), form.getLongExtra("group_event_id", -1)))
        } finally {
            // Finishing the screen and idling the looper for a second lets its last work run
            // before the test ends.
            screen.finish()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }

    @Test
    fun aGroupsStatsTabShowsItsMembersLineCountsMessageTypesAndTrendFromTheStandIn() {
        // Ben owns the group and Ana joins it, so both can write in it.
        val cats = server.data.createGroup("Cats", ben)
        server.data.join(cats.id, ana, 0)
        signIn()
        // Ana writes twice in the group, Ben once, from his own phone.
        val group = ContactableIdentifier(cats.id, true)
        // Ana writes through the app's own connection from its graph, so her lines go out from the
        // signed-in app itself.
        StandInClient.sendMessage(TabStores.graph<SocketConnection>("connectionManager"), ContactableIdentifier(ana, false), group, "Hello cats")
        StandInClient.sendMessage(TabStores.graph<SocketConnection>("connectionManager"), ContactableIdentifier(ana, false), group, "Purr")
        // Ben writes from a second client signed in as him.
        val phone2 = StandInClient.connect(app, server.url(), "phone2")
        StandInClient.signIn(phone2, bens.email, "b")
        StandInClient.sendMessage(phone2, ContactableIdentifier(ben, false), group, "Meow")

        // Tab 1 is the stats tab.
        val screen = openTab(cats, 1)

        // Its top members, most lines first, each with their line count, name, latest line and rank.
        val tab = waitFor(Duration.ofMillis(50)) { screen.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view }
        val top = tab.findViewById<RecyclerView>(ViewIds.statsList)
        // The wait ends once the second row's texts include Ben, meaning both rows are bound;
        // empty texts are dropped from each row.
        val rows = waitFor(Duration.ofMillis(50)) {
            (0 until top.childCount).map { row -> texts(top.getChildAt(row)).filter { it.isNotEmpty() } }.takeIf { "Ben" in it.getOrNull(1).orEmpty() }
        }
        // Ana has 2 lines and rank 1, Ben 1 line and rank 2. Each row shows the member's latest
        // line in quotes with a space after it, as the row formats it.
        assertEquals(listOf(listOf("2 lines", "Ana", "\"Purr \"", "1"), listOf("1 lines", "Ben", "\"Meow \"", "2")), rows)
        // Its lines by type (text, images, packs, voice) and today's count, the last of its 14 days.
        val stats = DataBindingUtil.getBinding<MessageStatsBinding>(tab)!!
        // All three lines are text (2 + 1) and no images, packs or voice were sent, so the counts
        // are 3, 0, 0, 0.
        assertEquals(listOf(3f, 0f, 0f, 0f), stats.messageStatsWidget.data.map { it.value })
        // The trend holds 14 points; its last, today's, counts all 3 lines.
        assertEquals(listOf(14, 3f), stats.trendWidget.data.let { listOf(it.size, it.last().value) })
        // Ben's second client is disconnected so it does not stay open after the test.
        phone2.disconnectSocket2()
    }

    /** The texts under [view], each list's rows bound from its adapter (the small test window shows only its first cards). */
    @Suppress("UNCHECKED_CAST")
    private fun texts(view: View): List<String> = if (view is RecyclerView) (view.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).let { a ->
        (0 until a.itemCount).flatMap { texts(a.createViewHolder(view, a.getItemViewType(it)).also { h -> a.bindViewHolder(h, it) }.itemView) }
    } else listOfNotNull((view as? TextView)?.text?.toString()) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } } ?: emptyList())
}
