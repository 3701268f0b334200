/*
 * Drives the app's screens under Robolectric to check the jobs that operator-supplied flags and
 * Remote Config values switch on: the debug flags summary, a server pop-up on Discover, an info
 * sheet on an event page, and the sign-up's category step. The companion writes both JSON files
 * and points system properties at them before any test builds an activity, then clears the
 * properties after the last test. JUnit makes a new instance per test, so each test registers its
 * own account on the shared chat server and signs it in before opening screens. The tap, click and
 * dialogRoot helpers find composed controls by their shown text.
 */
package com.norverex.android

import android.app.NotificationManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.text.AnnotatedString
import com.norverex.android.base.model.AuthProvider
import com.norverex.android.base.model.UserAccount
import com.norverex.android.base.util.AccountStore
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.personalization.PersonalizationActivity
import org.robolectric.shadows.ShadowChoreographer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.norverex.android.featureflags.ActivityFeatureFlagsSummary
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate
import com.norverex.android.gui.activity.ActivitySplash
import com.norverex.android.gui.chats.FragmentChats
import com.norverex.android.gui.group.event.profile.openEventPage
import com.norverex.android.gui.pages.FragmentPageContainer
import com.norverex.android.preferences.ActivityPreferences
import com.norverex.android.preferences.DebugPreferencesFragment
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.texts
import com.norverex.connection.waitFor
import java.io.File
import java.time.Duration
import java.time.Instant
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The jobs that the operator's values open, each set where its stand-in reads it before the app starts: the flags
 * (stubs/launchdarkly, `launchdarkly.flags`) and the Remote Config keys (stubs/remoteconfig, `remoteconfig.values`), on
 * the live server option (the host's live server is the chat-server stand-in; a custom server turns flagging off).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OperatorValuesJobsTest {
    companion object {
        /**
         * Both files are resolved to absolute paths here, and those paths are what the system
         * properties hand on.
         */
        private val flags = File("target/operator-flags.json").absoluteFile
        private val config = File("target/operator-config.json").absoluteFile

        @BeforeClass
        @JvmStatic
        fun operatorValues() {
            // The feature-flags-debug flag is the one the first test later turns off to hide the
            // debug page's flags section.
            flags.writeText("""{"pop-up-notifications": true, "feature-flags-debug": true, "channel-categories": true}""")
            // An info sheet triggered by a page view of event_profile, shown with no delay; its
            // title "Your lineup", body text and "Got it" button are the texts the info-sheet test
            // looks for.
            config.writeText("""{"infosheet_events": {"CTA": {"CTALabel": "Got it", "nextLabel": "Next", "action": "dismiss",
                "attributes": {"eventName": "seen", "eventValue": true}}, "body": {"dismissible": true, "title": "Your lineup",
                "size": "medium", "pages": [{"mediaType": "text", "description": "Add an event to your lineup"}]},
                "learnMore": false, "locale": "en", "displayAfterInterval": 0,
                "trigger": {"triggerType": "PageView", "infoSheetName": "events", "triggerAttributes": {"pageName": "event_profile"}}}}""")
            // Set in @BeforeClass so the values are in place before any test starts an activity.
            System.setProperty("launchdarkly.flags", flags.path)
            System.setProperty("remoteconfig.values", config.path)
            System.setProperty("standin.server.option", "LIVE")
        }

        @AfterClass
        @JvmStatic
        fun noOperatorValues() {
            // Only the properties are cleared, so later test classes run without operator values;
            // the files stay under target.
            listOf("launchdarkly.flags", "remoteconfig.values", "standin.server.option").forEach { System.clearProperty(it) }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = appServer
    /**
     * A fresh account per test, since the server's state is shared across the JVM and each email
     * is taken once.
     */
    private val account = AppSignIn.register("Ana", "a")
    /**
     * The interval handed to waitFor in most waits here.
     */
    private val step = Duration.ofMillis(100)

    /**
     * Runs the main looper's tasks that are due now, so posted UI work happens before the next
     * check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps, as a finger does, the composed control under [root] that shows [text]. */
    private fun tap(root: RootForTest, text: String) {
        // Idling first lets the composition reflect earlier steps before its semantics tree is
        // read.
        idle()
        // Matches a node whose own Text entries include text exactly; throws if no node shows it.
        val node = root.semanticsOwner.rootSemanticsNode.all().first { text in it.ownTexts() }
        // Text nodes are often not clickable themselves, so this climbs to the nearest ancestor
        // with an OnClick action and aims at its centre in root coordinates.
        val center = generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point with the same down time, idling after each so the
        // gesture is handled as a real tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            (root as View).dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, center.x, center.y, 0))
            idle()
        }
    }

    /** The composed texts of the dialog showing now. */
    private fun dialogRoot(text: String) = waitFor(step) {
        // Returns null while no showing dialog has a composed root containing text, so waitFor
        // tries again; the window is read only from dialogs that are showing.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { composeRoots(it.window!!.decorView) }
            .firstOrNull { text in it.semanticsOwner.unmergedRootSemanticsNode.texts() }
    }

    /**
     * The fragment in the main screen's container is the tab currently shown.
     */
    private fun shownTab(screen: FragmentActivity) = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    @Test
    fun theDebugSettingsOpenTheFlagsSummaryWithTheOperatorsFlags() {
        account.privileges = 0x1000
        signInOnApp(account.email, "a")
        // The debug page's flags row shows while its flag is on; it opens the summary.
        val controller = Robolectric.buildActivity(ActivityPreferences::class.java, ActivityPreferences.createIntent(app, ActivityPreferences.debugPageIndex)).setup()
        // Waits until the debug page fragment is attached and has a view, idling each try so its
        // transaction runs.
        val page = waitFor(step) { idle(); controller.get().supportFragmentManager.fragments.filterIsInstance<DebugPreferencesFragment>().firstOrNull()?.takeIf { it.view != null } }
        // The category is kept so its visibility can be checked again after the flag file changes.
        val category = page.findPreference<Preference>("debugFeatureFlagsCategoryPref")!!
        val row = page.findPreference<Preference>("featureFlagsPreference")!!
        // The row only shows while its flag is on, so waiting for it proves the operator's flag
        // reached the page.
        waitFor(step) { idle(); row.takeIf { it.isShown } }
        row.performClick()
        // Robolectric records the started activity instead of launching it; the test builds the
        // summary from that intent itself.
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(ActivityFeatureFlagsSummary::class.java.name, intent.component!!.className)
        val summary = Robolectric.buildActivity(ActivityFeatureFlagsSummary::class.java, intent).setup().get()
        // Waits for a composed root that lists the flag's key, which means the summary has loaded
        // the flags.
        val root = waitFor(step) { idle(); composeRoots(summary.window.decorView).firstOrNull()?.takeIf { "pop-up-notifications" in it.semanticsOwner.unmergedRootSemanticsNode.texts() } }

        // A flag's details: the operator's value, as the flag service decided it.
        tap(root, "pop-up-notifications")
        // The details dialog is recognised by its "On" text.
        val details = dialogRoot("On").semanticsOwner.unmergedRootSemanticsNode.texts()
        // The failure message lists all of the dialog's texts.
        assertTrue(details.toString(), details.any { it.startsWith("Targeting is on") })
        StartTest.saveScreenshot(summary.window.decorView, File("target/operator-flags.png"))

        // The operator turns the flags row's flag off: the app is told, and the row's section goes.
        flags.writeText("""{"pop-up-notifications": true, "feature-flags-debug": false, "channel-categories": true}""")
        // Moving the modification time two seconds ahead makes the rewrite show as a change to
        // anything watching the file's time.
        flags.setLastModified(flags.lastModified() + 2000)
        // The flags section going invisible shows the app picked up the changed flag without a
        // restart.
        waitFor(step) { idle(); category.takeIf { !it.isVisible } }
    }

    @Test
    fun aServerPopupShowsOnDiscoverAndItsButtonOpensItsLink() {
        // A notification for the account with a pop-up and a link, both addressed on the server's
        // own URL so the test can check them.
        val news = server.services.addNotification(account.id, "Privacy", "Your privacy settings", null)
        server.services.addPopup(news, "Check your privacy", "See who can message you", server.url() + "/popup.png", 1)
        server.services.linkPopup(news, server.url() + "/privacy", "Read more")
        server.data.createGroup("Night owls", account.id) // in a group: no first-group guide before it
        // First launch: the welcome mat; its Explore leads to the sign-in, and she signs in.
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        // The main screen is built from the intent the splash started.
        val main = Robolectric.buildActivity(ActivityMain::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        tap(dialogRoot("Explore"), "Explore")
        // Explore asks for the sign-in screen; the test checks only that request and signs in
        // directly below.
        assertEquals(ActivityAuthenticate::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        signInOnApp(account.email, "a")
        ActivityMain.sendLoginFinished(app, false)
        waitFor { shownTab(main) as? FragmentChats }
        // Child 1 of the bottom navigation is the Discover tab, which shows a
        // FragmentPageContainer.
        main.findViewById<AHBottomNavigation>(R.id.bottom_navigation).getChildAt(1).performClick()
        waitFor { shownTab(main) as? FragmentPageContainer }

        // The pop-up shows over Discover; its button opens what it links to.
        val queue = TabStores.graph<com.norverex.android.dialogqueue.DialogQueueImpl>("dialogQueue")
        val popup = try { dialogRoot("Check your privacy") } catch (e: AssertionError) { throw AssertionError("queue: ${queue.events.value}", e) }
        StartTest.saveScreenshot((popup as View).rootView, File("target/operator-popup.png"))
        tap(popup, "Read more")
        // Opening the link is recorded as a started VIEW intent carrying the link's URL.
        val opened = waitFor(step) { shadowOf(main).nextStartedActivity }
        assertEquals(android.content.Intent.ACTION_VIEW, opened.action)
        assertEquals(server.url() + "/privacy", opened.dataString)
    }

    @Test
    fun anInfoSheetShowsOnAnEventsPage() {
        val owls = server.data.createGroup("Night owls", account.id)
        // An event seventy days ahead, an hour long.
        val soon = Instant.now().plus(Duration.ofDays(70))
        val poetry = server.data.addEvent(owls.id, account.id, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3)
        signInOnApp(account.email, "a")
        // openEventPage returns the event page's controller, used below for the window and for
        // teardown.
        val screen = openEventPage(poetry.id)

        // The operator's sheet for event pages shows over it; its button closes it.
        val sheet = dialogRoot("Your lineup")
        assertTrue(sheet.semanticsOwner.unmergedRootSemanticsNode.texts().contains("Add an event to your lineup"))
        StartTest.saveScreenshot((sheet as View).rootView, File("target/operator-info-sheet.png"))
        tap(sheet, "Got it")
        // Waits until no showing dialog still has a root with the sheet's title; takeIf turns
        // false into null so the wait goes on.
        waitFor(step) { idle(); ShadowDialog.getShownDialogs().none { it.isShowing && composeRoots(it.window!!.decorView).any { r -> "Your lineup" in r.semanticsOwner.unmergedRootSemanticsNode.texts() } }.takeIf { it } }
        // The sheet must not linger in the event page's own window either.
        assertFalse(composeTexts(screen.get().window.decorView).contains("Your lineup"))
        // Tearing the page down and idling a second lets its pending work finish before the next
        // test.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theSignUpShowsTheCategoryStepAndKeepsThePicks() {
        val language = LanguageRegistry.getDefaultLanguage().id
        // Two categories in the default language; the test picks Games, whose id is 5.
        server.data.addGroupCategory(language, 4, "Music", "music", 40, server.url() + "/4.png", "Songs")
        server.data.addGroupCategory(language, 5, "Games", "games", 50, server.url() + "/5.png", "Play")
        // A new account, signed in and kept on this device as the sign-in keeps it; the screen the sign-in opens for it.
        val cat = AppSignIn.register("12345", "secret")
        signInOnApp(cat.email, "secret")
        // The account is kept in this device's store as a completed sign-in would keep it.
        AccountStore.getInstance(app).putAccount(UserAccount(cat.id, "12345", cat.email, "secret", AuthProvider.NORVEREX, -1))
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        // Paused frame callbacks are resumed in the finally block, so later tests are not left
        // with them paused.
        ShadowChoreographer.setPaused(true)
        // A plain activity stands where the sign-in screen would be, so
        // PersonalizationActivity.start has something to start from.
        val signIn = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        PersonalizationActivity.start(signIn, cat.email, 7)
        val controller = Robolectric.buildActivity(PersonalizationActivity::class.java, shadowOf(signIn).nextStartedActivity).setup()
        val screen = controller.get()
        // Each call reads the window's current first composed root, so later steps see the screen
        // as it is then.
        val root = { composeRoots(screen.window.decorView).first() }
        try {
            // The name field is the first node offering SetText.
            val field = waitFor(Duration.ofMillis(20)) { root().semanticsOwner.unmergedRootSemanticsNode.all().firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } }
            // Sets the field's text through its semantics action, as typing would.
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Cat Stevens"))
            idle()
            click(root, "Continue")

            // The flag is on: the category step follows, with the server's categories; she picks one and is done.
            waitFor(Duration.ofMillis(50)) { idle(); root().semanticsOwner.unmergedRootSemanticsNode.texts().takeIf { "What are you into?" in it && "Games" in it } }
            StartTest.saveScreenshot(screen.window.decorView, File("target/operator-categories.png"))
            click(root, "Games")
            // Waits until the clickable ancestor of Done carries no Disabled property, meaning a
            // pick enabled it.
            waitFor(Duration.ofMillis(50)) { idle(); root().semanticsOwner.unmergedRootSemanticsNode.all().firstOrNull { "Done" in it.ownTexts() }
                ?.let { done -> generateSequence(done) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null } }
                ?.takeIf { it.config.getOrNull(SemanticsProperties.Disabled) == null } }
            click(root, "Done")
            // The server-side account holds exactly the picked category, id 5.
            waitFor(Duration.ofMillis(50)) { cat.categoryIds.takeIf { it.length() == 1 && it.getInt(0) == 5 } }
            waitFor(Duration.ofMillis(50)) { idle(); screen.isFinishing.takeIf { it } }
        } finally {
            // Runs even when a check fails, so the activity is destroyed, pending work drains and
            // frames resume for later tests.
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ShadowChoreographer.setPaused(false)
        }
    }

    /**
     * Only the node's own Text entries, empty when it has none.
     */
    private fun SemanticsNode.ownTexts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Invokes the click of the composed control that shows [text], as a tap does. */
    private fun click(root: () -> RootForTest, text: String) {
        // Unlike tap, this invokes the OnClick action directly instead of dispatching touch
        // events; root is a function so it is read again after idling.
        idle()
        val node = root().semanticsOwner.unmergedRootSemanticsNode.all().first { text in it.ownTexts() }
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
