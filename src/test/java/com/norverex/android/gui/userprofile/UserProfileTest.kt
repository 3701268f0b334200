/*
 * Robolectric tests of the user profile screens, each opened from the intent the app itself would
 * start, against the shared application server. Every test registers its own Ana and Ben, signs in
 * as Ana and opens a profile through ProfileNavigator. The started ActivityUserProfileNavHost is
 * built from the captured intent and its controller kept in screens, so stop() destroys them all.
 * Pages are reached through the NavHostFragment's primaryNavigationFragment, looked up again after
 * every recreate because turning the phone replaces activity and fragments. Server replies and
 * Compose frames arrive asynchronously, so each step polls with waitFor until its block returns
 * non-null.
 */
package com.norverex.android.gui.userprofile

import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.norverex.android.gui.activity.ActivityProfileEdit
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.activity.ActivitySplash
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.norverex.android.NorverexApplication
import com.norverex.android.appServer
import com.norverex.android.signInOnApp
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.databinding.UserProfileBinding4
import android.widget.TextView
import android.view.ViewGroup
import com.norverex.android.R
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed
import com.norverex.android.gui.fragment.FragmentCharmInventory
import com.norverex.android.gui.fragment.FragmentCharmDetails
import com.norverex.android.databinding.FragmentContainerAvatarBinding
import com.norverex.android.gui.util.SelectableAdapter
import org.robolectric.shadows.ShadowDialog
import java.time.Instant
import com.norverex.android.databinding.UserProfileBinding
import com.norverex.android.databinding.UserProfileSheetBinding
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.ui.composeTexts
import com.norverex.connection.waitFor
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import com.norverex.android.StartTest
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** A user's profile (ActivityUserProfileNavHost and its graph), opened as the app opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserProfileTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    /**
     * One server shared by all tests in the JVM, so accounts must be unique per test.
     */
    private val server = appServer
    // Each test's own Ana and Ben (the stand-in lives as long as the JVM).
    private val n = users++
    private val anaAccount = server.state.register("ana$n@example.org", "a", "Ana")
    private val ana = anaAccount.id
    /**
     * Ben's status is set on the server account before anything is opened, so the profile loads
     * it.
     */
    private val benAccount = server.state.register("ben$n@example.org", "b", "Ben").apply { status = "Out walking" }
    private val ben = benAccount.id
    /**
     * Every profile screen a test opens, in order; the last is the one on top, and stop() destroys
     * each of them.
     */
    private val screens = mutableListOf<ActivityController<ActivityUserProfileNavHost>>()

    @After
    fun stop() {
        // The wolfstar tab is Compose: its last frames run before the looper is reset
        screens.forEach { it.destroy() }
        // Advances the main looper's clock by one second, running the tasks that fall due in that
        // span, so the destroyed screens' last frames run before the test ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /**
     * Signs Ana in through the app before any profile is opened.
     */
    private fun signIn() = signInOnApp(anaAccount.email, "a")

    /** The shown profile screen's My charms, when it is the one on top, and its inventory's list. */
    private fun myCharms() = screens.last().get().supportFragmentManager.findFragmentById(ViewIds.userProfileNavHost)!!
        .childFragmentManager.primaryNavigationFragment as? FragmentMyCharms
    /**
     * Null until the inventory child fragment and its view exist, which lets it sit inside
     * waitFor.
     */
    private fun FragmentMyCharms.charmList(): RecyclerView? =
        childFragmentManager.findFragmentById(ViewIds.charmInventoryContainer)?.view?.findViewById(ViewIds.charm_list)

    /** Opens a user's profile as the app opens a contact's (ProfileNavigator), and returns the profile page's binding. */
    private fun open(userId: Long): Pair<FragmentUserProfile, UserProfileBinding> {
        // A throwaway caller activity; only the intent it is asked to start matters.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ProfileNavigator.openContactProfile(caller, ContactableIdentifier(userId, false), "contact_list")
        // The intent ProfileNavigator started is taken from the caller's shadow and used to build
        // the profile screen, so the screen gets the same extras as in the app.
        val screen = Robolectric.buildActivity(ActivityUserProfileNavHost::class.java, shadowOf(caller).nextStartedActivity).also { screens += it }.setup().get()
        val host = screen.supportFragmentManager.findFragmentById(ViewIds.userProfileNavHost) as NavHostFragment
        // The nav graph's start page is the profile page, so the primary fragment right after
        // setup is FragmentUserProfile.
        val page = host.childFragmentManager.primaryNavigationFragment as FragmentUserProfile
        // The page's root view was inflated with data binding, so getBinding returns its binding.
        return page to DataBindingUtil.getBinding(page.requireView())!!
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aUsersProfileShowsHisNicknameAndStatus() {
        signIn()
        val (page, binding) = open(ben)
        // The toolbar title turning to Ben marks the profile as loaded from the server.
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.toString() == "Ben" } }
        val sheet = binding.headerInclude as UserProfileSheetBinding
        assertEquals("Ben", sheet.nameView.text.toString())
        assertEquals("Out walking", sheet.bioView.text.toString())
        StartTest.saveScreenshot(page.requireActivity().window.decorView, java.io.File("target/start-user-profile.png"))
        // A phone's profile has no tabs; its Chat action opens his chat in the main screen.
        assertEquals(false, sheet.tabLayout.isShown)
        // The Chat action only shows after loading; waitFor returns it once shown.
        val chat = waitFor(Duration.ofMillis(50)) { sheet.action6.takeIf { it.isShown } }
        // The action's label is its second child.
        assertEquals(app.getString(R.string.user_profile_action_chat), (chat.getChildAt(1) as TextView).text.toString())
        chat.performClick()
        val started = shadowOf(page.requireActivity()).nextStartedActivity
        // The main screen is started with Ben's id as CONTACTABLE_ID; -1 would mean the extra was
        // missing.
        assertEquals(listOf(ActivityMain::class.java.name, ben), listOf(started.component!!.className, started.getLongExtra("CONTACTABLE_ID", -1)))
    }

    @Test
    @Config(shadows = [com.norverex.android.ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun herProfileAndHerCharmsShowSidewaysAndAfterTurningThePhone() {
        // Charm 5 exists on the server and Ana holds one.
        server.data.defineCharm(5, "Star", 5)
        server.services.giveCharm(ana, 5, null, null)
        anaAccount.privileges = 0x1000 // staff: her reputation label shows
        signIn()
        // Launcher -> main screen -> Home: her profile card opens her profile.
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        // The splash screen starts the main screen; that intent is used to build it.
        val main = Robolectric.buildActivity(ActivityMain::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        ActivityMain.sendLoginFinished(app, false)
        // The bottom navigation's first item opens Home.
        main.findViewById<AHBottomNavigation>(R.id.bottom_navigation).getChildAt(0).performClick()
        // The profile card counts once it is shown and "Ana" is among the texts collected from it.
        val card = waitFor(Duration.ofMillis(50)) { main.findViewById<ViewGroup>(R.id.chatSwitchProfile)?.takeIf { it.isShown && "Ana" in mutableListOf<String>().also { t -> StartTest.collectTexts(it, t) } } }
        // The click is repeated on each poll until the main screen has started an activity; that
        // intent builds her profile screen.
        waitFor(Duration.ofMillis(50)) { (card.getChildAt(0) as ViewGroup).getChildAt(0).performClick(); shadowOf(main).nextStartedActivity }
            .let { screens += Robolectric.buildActivity(ActivityUserProfileNavHost::class.java, it).setup() }
        val host = screens.last().get().supportFragmentManager.findFragmentById(ViewIds.userProfileNavHost) as NavHostFragment
        // Waits for the profile page with its reputation label shown, so the profile has loaded.
        val upright = waitFor(Duration.ofMillis(50)) { (host.childFragmentManager.primaryNavigationFragment as? FragmentUserProfile)?.takeIf { it.reputationView?.isShown == true } }
        // She wears her charm: her avatar's charm -> My charms -> her charm tapped -> Back (sent on leaving).
        upright.requireView().findViewById<AvatarViewCharmed>(ViewIds.avatarView).charmImageView.performClick()
        // Row 1 of the inventory is her charm; row 0 is the clear row.
        waitFor(Duration.ofMillis(50)) { myCharms()?.charmList()?.findViewHolderForAdapterPosition(1)?.itemView }.performClick()
        // Going back leaves My charms, which sends her choice; the next wait is for the profile
        // page with reputation shown again.
        screens.last().get().onBackPressedDispatcher.onBackPressed()
        waitFor(Duration.ofMillis(50)) { (host.childFragmentManager.primaryNavigationFragment as? FragmentUserProfile)?.reputationView?.takeIf { it.isShown } }

        // The phone turned: her profile shows her name, avatar and reputation.
        RuntimeEnvironment.setQualifiers("+land")
        // setQualifiers adds the landscape qualifier; recreate rebuilds the activity, so the page
        // must be looked up again from the new manager.
        screens.last().recreate()
        val root = screens.last().get().supportFragmentManager.findFragmentById(ViewIds.userProfileNavHost)!!.childFragmentManager
        val page = waitFor(Duration.ofMillis(50)) { (root.primaryNavigationFragment as? FragmentUserProfile)?.takeIf { it.reputationView?.isShown == true } }
        assertEquals("Ana", page.requireView().findViewById<TextView>(ViewIds.toolbarTitle).takeIf { it.isShown }?.text.toString())
        // The reputation label is the string resource in upper case.
        assertEquals(app.getString(StringResources.of).uppercase(), page.reputationView.text.toString())
        val avatar = page.requireView().findViewById<AvatarViewCharmed>(ViewIds.avatarView)
        // The avatar image must be shown and have a drawable, that is, her picture has loaded.
        waitFor(Duration.ofMillis(50)) { avatar.avatarImageView.takeIf { it.isShown && it.drawable != null } }
        StartTest.screenshot(screens.last().get().window.decorView, "profile-land")

        // Sideways, her avatar's charm opens My charms: her charms, and her avatar (her picture, not the default) with the charm
        // she wears as a badge inside it, at most half its size; so again after each turn (upright, sideways, upright).
        waitFor(Duration.ofMillis(50)) { avatar.charmImageView.takeIf { it.isShown } }.performClick()
        // The default avatar's top-left pixel; a charmed avatar whose centre matches it is still
        // showing the default.
        val default = android.graphics.BitmapFactory.decodeResource(app.resources, R.drawable.subscriber_avatar_default).getPixel(0, 0)
        // Checks that My charms is on top with its two rows, that the charmed avatar shows an
        // opaque picture other than the default, and that the badge sits inside it at half its
        // size or less, then saves a screenshot.
        fun myCharmsShown(name: String) {
            // Two items: the clear row and her one charm.
            val screen = waitFor(Duration.ofMillis(50)) { myCharms()?.takeIf { it.charmList()?.run { isShown && adapter?.itemCount == 2 } == true } }
            val charmed = screen.requireView().findViewById<AvatarViewCharmed>(ViewIds.charmedAvatar)
            // Draws the charmed avatar into an ARGB bitmap and reads its centre pixel: alpha must
            // be 0xFF (fully opaque) and the colour must differ from the default avatar's.
            waitFor(Duration.ofMillis(50)) {
                android.graphics.Bitmap.createBitmap(charmed.width, charmed.height, android.graphics.Bitmap.Config.ARGB_8888).also { charmed.draw(android.graphics.Canvas(it)) }
                    .getPixel(charmed.width / 2, charmed.height / 2).takeIf { it ushr 24 == 0xFF && it != default }
            }
            val badge = charmed.charmImageView
            // The badge's centre must show the colour the server's image for charm 5 has, made
            // opaque; the point is only offered while the badge lies within the avatar, is between
            // 1 pixel and half the avatar in each dimension, and is shown.
            com.norverex.android.PickedPhoto.waitForColour(charmed, 0xFF000000.toInt() or chatserver.WallpaperState.imageColour("charm5")) {
                android.graphics.Point(badge.left + badge.width / 2, badge.top + badge.height / 2).takeIf { badge.isShown && badge.width in 1..charmed.width / 2
                    && badge.height in 1..charmed.height / 2 && badge.left >= 0 && badge.top >= 0 && badge.right <= charmed.width && badge.bottom <= charmed.height }
            }
            StartTest.screenshot(screens.last().get().window.decorView, name)
        }
        myCharmsShown("my-charms-land")
        // Portrait, landscape, portrait again: each turn recreates the activity and the same
        // checks must pass afterwards.
        for ((qualifier, name) in listOf("port" to "my-charms-port", "land" to "my-charms-land-again", "port" to "my-charms-port-again")) {
            RuntimeEnvironment.setQualifiers("+$qualifier")
            screens.last().recreate()
            myCharmsShown(name)
        }
    }

    @Test
    fun aUserIsAddedToAndRemovedFromTheContactsFromHisProfile() {
        signIn()
        val (page, binding) = open(ben)
        val sheet = binding.headerInclude as UserProfileSheetBinding
        // The actions act on the loaded profile.
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.toString() == "Ben" } }

        // Not a contact yet: the add action shows, and adds him on the server.
        waitFor(Duration.ofMillis(50)) { sheet.action1.takeIf { it.visibility == View.VISIBLE } }.performClick()
        // The add action reaches the server: Ben appears in Ana's contacts there.
        waitFor(Duration.ofMillis(50)) { server.data.contacts(ana).takeIf { ben in it } }

        // Now a contact: the remove action asks first, and the confirmation removes him.
        waitFor(Duration.ofMillis(50)) { sheet.action3.takeIf { it.visibility == View.VISIBLE } }.performClick()
        // The confirmation dialog is a fragment of the page's parent manager; its AlertDialog is
        // returned once it exists.
        val confirm = waitFor(Duration.ofMillis(50)) {
            (page.parentFragmentManager.fragments.firstOrNull { it is RemoveContactConfirmationDialog } as? RemoveContactConfirmationDialog)?.dialog as? AlertDialog
        }
        // Confirming removes Ben on the server, which the next wait checks.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(Duration.ofMillis(50)) { server.data.contacts(ana).takeIf { ben !in it } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun ownProfileEditedAndSavedReachesTheServerAndTheProfile() {
        signIn()
        val (page, binding) = open(ana)
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.toString() == "Ana" } }
        // One's own profile offers the edit item, which opens the edit screen for a result
        binding.toolbar.menu.performIdentifierAction(ViewIds.menuEditProfile, 0)
        // The edit screen is started for a result; its intent is kept to hand the result back
        // later.
        val started = shadowOf(page.requireActivity()).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(ActivityProfileEdit::class.java, started.intent).setup()
        // The form is the fragment tagged fUserProfileEdit inside the edit activity.
        val form = edit.get().supportFragmentManager.findFragmentByTag("fUserProfileEdit")!!.requireView()
        val nickname = form.findViewById<EditText>(ViewIds.nickname_input)
        val save = form.findViewById<Toolbar>(ViewIds.toolbar).menu
        // Waits for the form to fill in the current nickname before editing.
        waitFor(Duration.ofMillis(50)) { nickname.text.takeIf { it.toString() == "Ana" } }
        StartTest.screenshot(edit.get().window.decorView, "profile-edit")

        // A nickname under two letters is refused on the screen and never sent
        nickname.setText(" A ")
        // " A " trimmed is one letter, so saving sets the error and sends nothing.
        save.performIdentifierAction(ViewIds.action_save, 0)
        assertEquals(app.getString(StringResources.nickname_too_short), nickname.error?.toString())

        nickname.setText("Anna")
        form.findViewById<EditText>(ViewIds.status_input).setText("Reading")
        save.performIdentifierAction(ViewIds.action_save, 0)
        // The server account holds both new values once the save has been sent.
        waitFor(Duration.ofMillis(50)) { anaAccount.takeIf { it.nickname == "Anna" && it.status == "Reading" } }
        // The edit screen finishes after a successful save.
        waitFor(Duration.ofMillis(50)) { edit.get().takeIf { it.isFinishing } }
        // The saved edit comes back as OK, and the profile reloads what the server now holds
        shadowOf(page.requireActivity()).receiveResult(started.intent, shadowOf(edit.get()).resultCode, null)
        // Returning the result makes the profile reload, so the title shows the new nickname.
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.toString() == "Anna" } }
        assertEquals("Reading", (binding.headerInclude as UserProfileSheetBinding).bioView.text.toString())
        // The edit controller is not in screens, so it is destroyed here.
        edit.destroy()
    }

    @Test
    fun aPhotoPickedFromTheGalleryBecomesTheEditedAvatar() {
        signIn()
        val (page, binding) = open(ana)
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.toString() == "Ana" } }
        binding.toolbar.menu.performIdentifierAction(ViewIds.menuEditProfile, 0)
        val edit = Robolectric.buildActivity(ActivityProfileEdit::class.java, shadowOf(page.requireActivity()).nextStartedActivityForResult.intent).setup()
        val form = edit.get().supportFragmentManager.findFragmentByTag("fUserProfileEdit")!!.requireView()
        waitFor(Duration.ofMillis(50)) { form.findViewById<EditText>(ViewIds.nickname_input).text.takeIf { it.toString() == "Ana" } }

        // The avatar offers its sources; the gallery's pick comes back to the screen, whose dialog uses it.
        val avatar = form.findViewById<AvatarViewCharmed>(ViewIds.avatar_view).avatarImageView
        // Tapping the avatar offers its sources in a list dialog.
        avatar.performClick()
        val sources = waitFor(Duration.ofMillis(50)) { ShadowDialog.getLatestDialog() as? AlertDialog }
        val gallery = app.getString(StringResources.choose_from_gallery)
        // The gallery item is found by its label; first throws if no item carries that text.
        sources.listView.performItemClick(null, (0 until sources.listView.count).first { sources.listView.getItemAtPosition(it) == gallery }, 0)
        val pick = waitFor(Duration.ofMillis(50)) { shadowOf(edit.get()).nextStartedActivityForResult }
        // A 64×64 JPEG at quality 90 in the cache directory stands as the picked photo.
        val photo = java.io.File(app.cacheDir, "avatar.jpg").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // Pause, result, resume: an activity gets its result while paused, before it resumes, as
        // under another activity.
        edit.pause()
        shadowOf(edit.get()).receiveResult(pick.intent, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(photo)))
        edit.resume()
        // The screen's image options dialog, tagged dfImageSendingOptionsDialog, appears once the
        // result is handled.
        val use = waitFor(Duration.ofMillis(50)) { edit.get().supportFragmentManager.findFragmentByTag("dfImageSendingOptionsDialog")?.view }
        use.findViewById<View>(ViewIds.sendButtonId).performClick()
        // Using the photo gives the avatar a drawable.
        waitFor(Duration.ofMillis(50)) { avatar.drawable }
        edit.destroy()
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp") // the tabs show on a tablet-sized screen
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aWolfstarsProfileShowsHisStageRecordInItsTab() {
        // An admin's profile has the privileged tab: his record as a host from the stand-in
        benAccount.privileges = 0x1000
        // Two shows, with 30 and 12 listeners, and a talent of 2.
        server.wolfstars.recordShow(ben, 30)
        server.wolfstars.recordShow(ben, 12)
        server.wolfstars.addTalent(ben, 2)
        signIn()
        val (page, _) = open(ben)
        // The privileged tab's Compose texts, read once the tab is shown and its "Shows" label is
        // there.
        val texts = waitFor(Duration.ofMillis(50)) {
            (page.childFragmentManager.findFragmentByTag(FragmentWolfstarProfileTab.TAG) as? FragmentWolfstarProfileTab)
                ?.view?.takeIf { it.isShown }?.let { composeTexts(it) }?.takeIf { "Shows" in it }
        }
        StartTest.screenshot(page.requireActivity().window.decorView, "user-profile-wolfstar-tab")
        // Each value follows its label: 2 shows, 30 listeners at most, 30 + 12 = 42 in total.
        assertEquals(listOf("2", "30", "42"), listOf("Shows", "Most listeners", "Total listeners").map { texts[texts.indexOf(it) + 1] })
        assertEquals(true, "Talent 2" in texts)
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp")
    fun aUsersPersonalTabShowsHisIdAndCharmCounts() {
        // Two charms active, one expired
        server.services.giveCharm(ben, 1, null, null)
        // The second charm comes from Ana; the third expired 60 seconds ago.
        server.services.giveCharm(ben, 2, ana, null)
        server.services.giveCharm(ben, 3, null, Instant.now().minusSeconds(60))
        signIn()
        val (page, _) = open(ben)
        // Without a privileged tab the profile opens on the personal one
        val tab = waitFor(Duration.ofMillis(50)) { page.childFragmentManager.findFragmentByTag(UserProfileFragment.TAG)?.view?.takeIf { it.isShown } }
        // The personal tab's view was inflated with data binding as UserProfileBinding4.
        val binding = DataBindingUtil.getBinding<UserProfileBinding4>(tab)!!
        // Waits until the third widget shows 3, the point at which the counts have loaded.
        val counts = waitFor(Duration.ofMillis(50)) {
            listOf(binding.loyaltyWidget, binding.giftWidget, binding.charmWidget)
                .map { it.findViewById<TextView>(ViewIds.charmValue).text.toString() }.takeIf { it[2] == "3" }
        }
        // Loyalty, gift and charm widgets read 2, 1 and 3: two active charms, one given by Ana,
        // three in total.
        assertEquals(listOf("2", "1", "3"), counts)
        // The detail's text includes Ben's numeric id.
        assertEquals(true, binding.birthdayDetail.findViewById<TextView>(ViewIds.infoView).text.contains("$ben"))
        assertEquals(View.VISIBLE, tab.findViewById<View>(ViewIds.profileContainer).visibility)
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp")
    fun aUsersPersonalTabShowsHisChannelRoles() {
        // Ana owns the Cats group; Ben joins it and is given role 3.
        val cats = server.data.createGroup("Cats", ana)
        server.services.defineRole(3, "DJ", "Plays music", "#123456")
        server.services.addGroupRole(cats.id, 3, 2)
        server.data.join(cats.id, ben, 0)
        server.services.giveRole(cats.id, 3, ben)
        signIn()
        val (page, _) = open(ben)
        val tab = waitFor(Duration.ofMillis(50)) { page.childFragmentManager.findFragmentByTag(UserProfileFragment.TAG)?.view }
        val section = DataBindingUtil.getBinding<UserProfileBinding4>(tab)!!.composeView
        // Waits for the roles section's Compose texts to include the role's name.
        val texts = waitFor(Duration.ofMillis(50)) { composeTexts(section).takeIf { "DJ" in it } }
        assertEquals(true, app.getString(StringResources.channel_roles_title) in texts)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun ownCharmInventoryListsTheCharmsHeHolds() {
        // Charm 5 twice and charm 6 once, active; charm 7 expired
        server.services.giveCharm(ana, 5, null, null)
        // Charm 5 twice (once from Ben), charm 6 once, both active; charm 7 expired.
        server.services.giveCharm(ana, 5, ben, null)
        server.services.giveCharm(ana, 6, null, null)
        server.services.giveCharm(ana, 7, null, Instant.now().minusSeconds(60))
        signIn()
        // On one's own loaded profile, the avatar's charm opens the charms screen
        val (page, binding) = open(ana)
        // The title shows Ana once her profile has loaded, so the avatar's charm is ready to open
        // her charms.
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.toString() == "Ana" } }
        page.requireView().findViewById<AvatarViewCharmed>(ViewIds.avatarView).charmImageView.performClick()
        val host = page.requireParentFragment() as NavHostFragment
        val inventory = waitFor(Duration.ofMillis(50)) {
            (host.childFragmentManager.primaryNavigationFragment as? FragmentMyCharms)
                ?.childFragmentManager?.findFragmentById(ViewIds.charmInventoryContainer) as? FragmentCharmInventory
        }
        val list = inventory.requireView().findViewById<RecyclerView>(ViewIds.charm_list)
        StartTest.screenshot(inventory.requireActivity().window.decorView, "charms")
        // The clear row, then one row per active charm
        waitFor(Duration.ofMillis(50)) { list.adapter?.takeIf { it.itemCount == 3 } }
        // Reads the count of rows 1 and 2; if either row is not bound yet the block returns null
        // and polling goes on. A hidden count reads as "".
        val counts = waitFor(Duration.ofMillis(50)) {
            (1..2).map { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(ViewIds.charm_count) ?: return@waitFor null }
                .map { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
        }
        // Compared as a set since the row order is not fixed: charm 5 shows x2, charm 6 no count.
        assertEquals(setOf("x2", ""), counts.toSet())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCharmPickedInHerInventoryShowsAsCurrentWhenItReopens() {
        server.services.giveCharm(ana, 5, null, null)
        signIn()
        val (page, binding) = open(ana)
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.toString() == "Ana" } }
        val host = page.requireParentFragment() as NavHostFragment
        // Her avatar's charm opens her charms screen; its inventory lists the clear row, then her charm.
        fun openInventory(): RecyclerView {
            page.requireView().findViewById<AvatarViewCharmed>(ViewIds.avatarView).charmImageView.performClick()
            val inventory = waitFor(Duration.ofMillis(50)) {
                (host.childFragmentManager.primaryNavigationFragment as? FragmentMyCharms)
                    ?.childFragmentManager?.findFragmentById(ViewIds.charmInventoryContainer) as? FragmentCharmInventory
            }
            return inventory.requireView().findViewById(ViewIds.charm_list)
        }
        // The current charm's row is dimmed.
        fun charmRow(list: RecyclerView, current: Boolean) = waitFor(Duration.ofMillis(50)) {
            // Row 1 is her charm; its image alpha below 1 means it is the current one, and the
            // wait ends when that matches current.
            list.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { (it.findViewById<View>(ViewIds.charm_image).alpha < 1f) == current }
        }

        // She picks it (it dims) and leaves the screen, which sends her choice.
        val inventory = openInventory()
        // Tapping the undimmed row picks it, and the next call waits for it to dim.
        charmRow(inventory, false).performClick()
        charmRow(inventory, true)
        screens.last().get().onBackPressedDispatcher.onBackPressed()
        // Back on the profile page, the choice has been sent.
        waitFor(Duration.ofMillis(50)) { (host.childFragmentManager.primaryNavigationFragment as? FragmentUserProfile)?.view }

        // Reopened, the inventory shows it as her current charm: her profile, updated by the server, holds it.
        var list = openInventory()
        // Reopened, the row is dimmed from the start: the profile, updated by the server, holds
        // the charm.
        charmRow(list, true)
        StartTest.screenshot(screens.last().get().window.decorView, "charm-current")

        // She takes it off and turns the phone at once, then wears it again and turns it back (the stand-in, held while
        // the phone turns, answers after the turn): My charms stays, and, turned, shows each change as the server holds
        // it.
        for ((turn, worn) in listOf("+land" to false, "+port" to true)) {
            // Tapping the row toggles it: taking off the current charm, then wearing it again.
            charmRow(list, !worn).performClick()
            RuntimeEnvironment.setQualifiers(turn)
            // The activity is recreated while the test holds the server services' monitor, so
            // server code synchronizing on that object waits until the turn is done.
            synchronized(server.services) { screens.last().recreate() }
            // The turned screen's list, looked up anew; the row must then match what the server
            // holds.
            list = waitFor(Duration.ofMillis(50)) { myCharms()?.charmList()?.takeIf { it.isShown } }
            charmRow(list, worn)
        }
        StartTest.screenshot(screens.last().get().window.decorView, "my-charms-turned")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theCharmDetailsCountHisCharmsAndDeleteTheOnesSelected() {
        // Charm 5 active, charm 6 active (Ben's gift), charm 7 expired
        server.data.defineCharm(5, "Star", 5)
        // Stars and Roses are defined so the detail rows carry names.
        server.data.defineCharm(6, "Rose", 5)
        val star = server.services.giveCharm(ana, 5, null, null)
        server.services.giveCharm(ana, 6, ben, null)
        server.services.giveCharm(ana, 7, null, Instant.now().minusSeconds(60))
        signIn()
        val (page, binding) = open(ana)
        waitFor(Duration.ofMillis(50)) { binding.collapsingToolbar.title?.takeIf { it.toString() == "Ana" } }
        page.requireView().findViewById<AvatarViewCharmed>(ViewIds.avatarView).charmImageView.performClick()
        val host = page.requireParentFragment() as NavHostFragment
        // The charms screen's "Charm details" item opens the details page
        val charms = waitFor(Duration.ofMillis(50)) { host.childFragmentManager.primaryNavigationFragment as? FragmentMyCharms }
        (DataBindingUtil.getBinding<FragmentContainerAvatarBinding>(charms.requireView())!!.divider as Toolbar).menu
            .performIdentifierAction(ViewIds.menuNavigate, 0)
        // The details page is the new primary fragment after the menu item navigates.
        val details = waitFor(Duration.ofMillis(50)) { host.childFragmentManager.primaryNavigationFragment as? FragmentCharmDetails }.requireView()
        val own = details.findViewById<ViewGroup>(R.id.expandable_own_charms)
        // The active count covers charms 5 and 6; charm 7 is counted under the other group as
        // expired.
        waitFor(Duration.ofMillis(50)) { own.findViewById<TextView>(R.id.text_charm_count).text.toString().takeIf { it == "Active charms (2)" } }
        assertEquals("Expired charms (1)", details.findViewById<ViewGroup>(R.id.expandable_contact_charms).findViewById<TextView>(R.id.text_charm_count).text.toString())

        // The active list (open from the start): the charm she selects by a long press, marked (its row's background
        // shows a colour, none before), and deleted
        val list = details.findViewById<RecyclerView>(R.id.list_view_owned_charms)
        // Row 0 or 1 of the active list whose name text is Star, once it is shown.
        fun star() = waitFor(Duration.ofMillis(50)) {
            (0..1).firstNotNullOfOrNull { list.findViewHolderForAdapterPosition(it)?.itemView
                ?.takeIf { v -> v.isShown && v.findViewById<TextView>(R.id.list_item_charm_text_name).text.toString() == "Star" } }
        }
        // The alpha byte of the row's background colour: 0 when there is no colour drawable, e.g.
        // 0x80FF0000 gives 0x80.
        fun mark(row: View) = ((row.background?.current as? android.graphics.drawable.ColorDrawable)?.color ?: 0) ushr 24
        assertEquals(0, mark(star()))
        // A long press starts selection mode with this row selected.
        star().performLongClick()
        // Selected means activated and given a background with non-zero alpha.
        waitFor(Duration.ofMillis(50)) { star().takeIf { it.isActivated && mark(it) > 0 } }
        StartTest.screenshot(details.rootView, "charm-details-selected")
        (list.adapter as SelectableAdapter<*, *>).currentActionMode!!.menu.performIdentifierAction(R.id.menu_charm_delete, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The server no longer holds the charm instance whose id giveCharm returned.
        waitFor(Duration.ofMillis(50)) { server.services.charmsOf(ana).takeIf { held -> held.none { it.id == star } } }
        // The active count drops from 2 to 1 after the delete.
        waitFor(Duration.ofMillis(50)) { own.findViewById<TextView>(R.id.text_charm_count).text.toString().takeIf { it == "Active charms (1)" } }
    }

    private companion object {
        /**
         * Shared across test instances, since JUnit builds a new instance for each test; each
         * instance takes the next value, so the registered emails never repeat.
         */
        var users = 0
    }
}
