/*
 * Exercises the settings activity's chat, debug, general and notification pages through the app's
 * own graph. Each test may first sign in a user with given privilege flags, opens a page by index
 * through openPage, works a preference, and then checks the result where the app reads it:
 * SettingsDataStore flows, UserPreferences fields, started activities, dialogs or the dialog
 * queue. Writes and fetches finish asynchronously, so most checks poll with waitFor while idling
 * the main looper. signIn runs before openPage whenever the page's rows depend on the profile,
 * since the screen reads the profile as it opens.
 */
package com.norverex.android.preferences

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import chatserver.ChatState
import com.norverex.android.AppSignIn
import com.norverex.android.PickedPhoto
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.ViewIds
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.chat.FragmentChat
import org.robolectric.annotation.Config
import com.norverex.android.R
import com.norverex.android.StringResources
import com.norverex.android.base.model.AuthProvider
import com.norverex.android.base.model.UserAccount
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.util.AccountStore
import com.norverex.android.databinding.ChatFragmentBinding
import com.norverex.android.databinding.DialogBinding
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.featureflags.ActivityFeatureFlagsSummary
import com.norverex.android.featureflags.FeatureFlag
import com.norverex.android.gui.TabStores
import com.norverex.android.preferences.dialogs.ChatWallpaperDialog
import com.norverex.android.preferences.dialogs.UrlBlacklistDialogFragment
import com.norverex.android.signInOnApp
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.demo.ActivityMaterialDemo
import com.norverex.connection.waitFor
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings screen's pages, opened as the app opens the settings screen and injected by the app's graph. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value: each access looks the store up in the graph again.
     */
    private val settings get() = TabStores.graph<SettingsDataStore>("userDataStore")
    private val userPreferences get() = TabStores.graph<UserPreferences>("settingsStorage")

    /** A user of the stand-in with these privilege flags, signed in as the app signs in; the screen reads the profile as it opens. */
    private fun signIn(privileges: Int = 0): ChatState.Account {
        // The account is registered and its privileges raised before signing in, so the profile
        // the app loads already carries them.
        val account = AppSignIn.register("Sam", "s")
        account.privileges = privileges
        signInOnApp(account.email, "s")
        // Waits until the profile source publishes this account with exactly these privileges.
        // Without this, the page could open against an older profile and show the wrong
        // privilege-gated rows.
        waitFor { TabStores.graph<ProfileStateSource>("profileManager").observeUpdates().value
            .takeIf { it.id == account.id && it.privileges == privileges } }
        return account
    }

    private fun openChatPage() = openPage<ChatPreferencesFragment>(ActivityPreferences.themePageIndex)

    /**
     * The reified P lets filterIsInstance pick the page fragment by type. The page is returned
     * only once its view exists, because the tests go on to read and click views in it.
     */
    private inline fun <reified P : Fragment> openPage(index: Int): Pair<ActivityController<ActivityPreferences>, P> {
        val controller = Robolectric.buildActivity(ActivityPreferences::class.java,
            ActivityPreferences.createIntent(app, index)).setup()
        val screen = controller.get()
        val page = waitFor {
            // Idling first runs the fragment transactions the activity has posted, before the
            // fragment manager is queried.
            shadowOf(Looper.getMainLooper()).idle()
            screen.supportFragmentManager.fragments.filterIsInstance<P>().firstOrNull()?.takeIf { it.view != null }
        }
        return controller to page
    }

    @Test
    fun theChatPageOpensTheDemoGallery() {
        // A premium subscriber (privilege flag 0x100000), to whom the chat page offers the demo gallery.
        signIn(0x100000)
        val (screen, page) = openChatPage()
        val demo = page.findPreference<Preference>("staffMaterial3DemoPref")!!
        assertTrue(demo.isVisible)

        demo.performClick()
        // The shadow records the intent instead of launching it, so the started class can be read
        // from its component.
        assertEquals(ActivityMaterialDemo::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
    fun aModeratorPicksAServedWallpaperWhichShowsInHerChat() {
        // A volunteer (moderator, privilege flag 0x200) may choose a chat wallpaper.
        signIn(0x200)
        // Ben is registered so there is a peer whose chat can be opened later.
        val ben = AppSignIn.register("Ben", "b")
        val (_, page) = openChatPage()
        page.findPreference<Preference>("chatWallpaperPref")!!.performClick()
        // Polls until the wallpaper picker is attached under the dialog tag.
        val picker = waitFor { page.parentFragmentManager.findFragmentByTag("DIALOG_TAG") as? ChatWallpaperDialog }
        // The theme colour, the image pick and the wallpapers the list (the setting's address) names.
        val entries = listOf(app.getString(StringResources.themeColor), app.getString(StringResources.pickImage), "Sea", "Meadow", "Dusk")
        val window = picker.requireDialog().window!!.decorView
        // Polls until all five labels appear anywhere in the dialog window, idling each time so
        // the list's adapter can bind its rows.
        waitFor { shadowOf(Looper.getMainLooper()).idle(); ArrayList<String>().also { StartTest.collectTexts(window, it) }.takeIf { it.containsAll(entries) } }
        // Each shows its image.
        val list = window.findViewById<RecyclerView>(ViewIds.dialogGrid)
        // Only currently attached RecyclerView children are read. Rows are kept when their label
        // is one of the three wallpaper names (entries without the theme-colour and pick-image
        // labels), and the wait ends only when all three rows have a drawable.
        val rows = waitFor { (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<TextView>(ViewIds.itemLabel).text.toString() in entries.drop(2) }.takeIf { rows -> rows.size == 3 && rows.all { it.findViewById<ImageView>(ViewIds.itemImage).drawable != null } } }
        StartTest.saveScreenshot(window, java.io.File("target/start-wallpaper-picker.png"))

        // She picks Meadow (a plain green): it is downloaded and kept as her chats' wallpaper.
        rows.single { it.findViewById<TextView>(ViewIds.itemLabel).text.toString() == "Meadow" }.performClick()
        // Once it is kept (its progress dialog closes), her chat with Ben, opened as the app opens a chat, shows it behind the messages.
        waitFor { shadowOf(Looper.getMainLooper()).idle(); ShadowDialog.getLatestDialog()?.takeIf { !it.isShowing } }
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        ActivityMain.startChat(main.get(), ben.id, false)
        // startChat fires an intent from ActivityMain itself. Passing that intent back through
        // newIntent delivers it to the same running activity.
        main.newIntent(shadowOf(main.get()).nextStartedActivity)
        // The binding is read from the chat fragment's view once the fragment is attached under
        // its tag.
        val chat = waitFor { (main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag") as? FragmentChat)?.view?.let { DataBindingUtil.getBinding<ChatFragmentBinding>(it) } }
        PickedPhoto.waitForColour(chat.backgroundImage, 0xFF2E7D32.toInt())
        StartTest.screenshot(main.get().window.decorView, "chat-wallpaper")
        // Tearing the activity down and idling for a second lets its pending callbacks run before
        // the next test.
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theChatPageKeepsSendWithEnterWhereTheChatReadsIt() {
        val (_, page) = openChatPage()
        val sendWithEnter = page.findPreference<SwitchPreferenceCompat>("sendWithEnterPref")!!
        // The stored value is read first, so the test works whichever default the store has. The
        // switch must show it before it is toggled.
        val before = runBlocking { settings.getSendWithEnter().first() }
        waitFor { sendWithEnter.takeIf { it.isChecked == before } }
        StartTest.screenshot(page.requireActivity().window.decorView, "settings-theme")

        sendWithEnter.performClick()
        // The flip is checked in the data store, not in the switch.
        waitFor { runBlocking { settings.getSendWithEnter().first() }.takeIf { it != before } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aDebugSwitchChangedIsKeptWhereTheAppReadsIt() {
        signIn(0x1000)
        val (screen, page) = openPage<DebugPreferencesFragment>(ActivityPreferences.debugPageIndex)
        val staffDebug = page.findPreference<SwitchPreferenceCompat>("staffDebugNorverexPref")!!
        // Staff debug starts off, so the click must turn it on.
        assertFalse(PreferenceHelper.isStaffDebugEnabled(app))

        staffDebug.performClick()
        // Checked right after the click with no wait, so the click's write must already be visible
        // to PreferenceHelper.
        assertTrue(PreferenceHelper.isStaffDebugEnabled(app))

        // The flags row opens the flags summary, which lists every flag the app reads.
        page.findPreference<Preference>("featureFlagsPreference")!!.performClick()
        val intent = shadowOf(screen.get()).nextStartedActivity
        assertEquals(ActivityFeatureFlagsSummary::class.java.name, intent.component!!.className)
        val flags = Robolectric.buildActivity(ActivityFeatureFlagsSummary::class.java, intent).setup()
        // Polls until every FeatureFlag key is among the composed texts of the summary screen.
        val shown = waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            composeTexts(flags.get().window.decorView).takeIf { it.containsAll(FeatureFlag.entries.map { f -> f.key }) }
        }
        assertTrue(shown.isNotEmpty())
        // One bar: the screen's own "Feature flags" toolbar, with no action bar of the window above it.
        StartTest.screenshot(flags.get().window.decorView, "settings-feature-flags")
        assertTrue(app.getString(StringResources.featureFlagsTitle) in shown)
        // A null actionBar means the window adds no framework action bar, so the title must come
        // from the screen's own toolbar.
        assertNull(flags.get().actionBar)
        flags.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theBlockedAddressesRowListsThemAndTheFilterNarrowsTheList() {
        // The server's URL blacklist, which the app fetches.
        val spam = AppSignIn.server.data.blacklistUrl("https?://(www\\.)?spam\\.example/.*")
        val ads = AppSignIn.server.data.blacklistUrl("https?://ads\\.test/.*")
        signIn(0x1000)
        val (_, page) = openPage<DebugPreferencesFragment>(ActivityPreferences.debugPageIndex)
        // The row counts the server's patterns once the app has fetched them.
        val row = page.findPreference<Preference>("messageLinksUrlBlacklistPreference")!!
        waitFor { shadowOf(Looper.getMainLooper()).idle(); row.takeIf { it.summary == app.getString(StringResources.urlBlacklistCountSummary, "$ads") } }
        row.performClick()
        val dialog = waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            page.childFragmentManager.fragments.filterIsInstance<UrlBlacklistDialogFragment>().firstOrNull()?.view
        }
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        val count = dialog.findViewById<TextView>(R.id.resultsText)
        // Reads the title text of each currently attached row through its data binding.
        fun shown() = (0 until list.childCount).map { DataBindingUtil.findBinding<DialogBinding>(list.getChildAt(it))!!.titleText.text.toString() }
        val all = waitFor { shadowOf(Looper.getMainLooper()).idle(); shown().takeIf { it.containsAll(listOf("$spam", "$ads")) } }
        // Before filtering, the counter reflects the size of the whole list.
        assertEquals(app.getString(StringResources.urlBlacklistCount, "${all.size}"), count.text.toString())

        // The filter keeps the entries whose pattern holds it (case aside), or whose id it is.
        dialog.findViewById<EditText>(R.id.searchInput).setText("ADS")
        waitFor { shadowOf(Looper.getMainLooper()).idle(); shown().takeIf { it == listOf("$ads") } }
        // Filtering by the spam entry's own value leaves only that entry.
        dialog.findViewById<EditText>(R.id.searchInput).setText("$spam")
        waitFor { shadowOf(Looper.getMainLooper()).idle(); shown().takeIf { it == listOf("$spam") } }
        // The counter follows the filtered list, here one entry.
        assertEquals(app.getString(StringResources.urlBlacklistCount, "1"), count.text.toString())
    }

    @Test
    fun theDialogQueueRowQueuesTheDialogsCheckedInItsPicker() {
        signIn()
        val (_, page) = openPage<DebugPreferencesFragment>(ActivityPreferences.debugPageIndex)
        page.findPreference<Preference>("dialogQueueTestDialogs")!!.performClick()
        val picker = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Checking debug and fcg and then fcg again leaves only the debug dialog checked.
        picker.findViewById<CheckBox>(R.id.test_debug_dialog)!!.performClick()
        picker.findViewById<CheckBox>(R.id.test_fcg_dialog)!!.performClick()
        // Unchecked again: not queued.
        picker.findViewById<CheckBox>(R.id.test_fcg_dialog)!!.performClick()

        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The app's queue shows it on the next screen that asks for its dialogs, and then nothing else.
        val queue = TabStores.graph<DialogQueueController>("dialogQueue")
        // Registering for the CHATS screen lets the queue emit the dialogs queued for it.
        queue.setCallback(DialogScreen.CHATS)
        // waitFor returns the first non-null event, whose key must be the debug dialog's.
        assertEquals("Debug-Not expired yet-null", waitFor { queue.events.value }.key)
        queue.clear()
        // The pause gives any further queued dialog time to arrive before asserting that none did,
        // so the unchecked fcg dialog must never have been queued.
        Thread.sleep(1200)
        assertNull(queue.events.value)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theGeneralPageKeepsTheTippingVibrationWhereTheAppReadsIt() {
        // The signed-in user's own settings.
        signIn()
        val (_, page) = openPage<SettingsPreferenceFragment>(ActivityPreferences.generalPageIndex)
        // No account of this device is the signed-in one: there is nothing to verify.
        assertNull(page.findPreference<Preference>("verifyAccountCategory"))
        val vibration = page.findPreference<SwitchPreferenceCompat>("tippingHapticFeedbackPref")!!
        StartTest.screenshot(page.requireActivity().window.decorView, "settings-general")
        // Read before clicking, so the test works whichever default the setting has.
        val before = userPreferences.isTippingHapticFeedback
        assertEquals(before, vibration.isChecked)

        vibration.performClick()
        waitFor { userPreferences.isTippingHapticFeedback.takeIf { it != before } }
    }

    @Test
    fun resettingTheConfirmationsAsksForThemAgain() {
        signIn()
        // Set to true and waited on first, so the reset shows as a change to false.
        userPreferences.isSendTips = true
        waitFor { userPreferences.isSendTips.takeIf { it } }
        val (_, page) = openPage<SettingsPreferenceFragment>(ActivityPreferences.generalPageIndex)

        page.findPreference<Preference>("resetConfirmDialogsPref")!!.performClick()
        waitFor { userPreferences.isSendTips.takeIf { !it } }
        assertEquals(app.getString(StringResources.CONFIRM_DIALOGS_RESET), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSignedInAccountOfThisDeviceMayBeVerified() {
        val me = signIn()
        // Kept on this device, as the sign-in screen keeps the account it signs in with.
        AccountStore.getInstance(app).putAccount(UserAccount(me.id, "Sam", me.email, "s", AuthProvider.NORVEREX, 1))
        val (_, page) = openPage<SettingsPreferenceFragment>(ActivityPreferences.generalPageIndex)
        assertNotNull(page.findPreference<Preference>("verifyAccountPref"))
    }

    @Test
    fun aNotificationSettingSwitchedIsKeptWhereTheNotificationsReadIt() {
        signIn()
        val (_, page) = openPage<NotificationPreferencesFragment>(ActivityPreferences.notificationsPageIndex)
        // In no group: the group alerts can't be chosen.
        val alerts = page.findPreference<Preference>("groupNotificationAlertEnabledGroups")!!
        // A freshly registered user belongs to no group, so the row is disabled and its summary
        // says so.
        assertFalse(alerts.isEnabled)
        assertEquals(app.getString(StringResources.noGroupsSummary), alerts.summary)
        val perMessage = page.findPreference<SwitchPreferenceCompat>("groupNotificationModePref")!!
        // As with the other switches, the stored value is read first and the switch must match it
        // before the click.
        val before = runBlocking { settings.getNotificationGroupMessageIndividual().first() }
        waitFor { perMessage.takeIf { it.isChecked == before } }

        perMessage.performClick()
        waitFor { runBlocking { settings.getNotificationGroupMessageIndividual().first() }.takeIf { it != before } }
    }
}
