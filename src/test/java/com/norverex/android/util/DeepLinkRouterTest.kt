/*
 * Drives DeepLinkRouter.routeUrl from a plain activity and checks both its return code and the
 * next activity started on that activity's shadow. The router comes from the linkRouter helper,
 * over a client of a freshly started chat server, and is signed out. Code 0 goes with opening the
 * preferences at the page given in the start_page_intent extra. Refused links return other codes,
 * and of those only the home link still starts a screen.
 */
package com.norverex.android.util

import android.app.Activity
import chatserver.ChatServer
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.preferences.ActivityPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The link router's rules: which page a settings link opens, and the codes of the links it refuses (no screen opened). */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterTest {
    private val server = ChatServer.start(0)
    private val router = linkRouter(RuntimeEnvironment.getApplication(), server.url())
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun stop() = server.stop()

    @Test
    fun aSettingsLinkOpensTheSettingsAtItsPage() {
        assertEquals(0, router.routeUrl(activity, "norverex://preferences/privacy"))
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityPreferences::class.java.name, settings.component!!.className)
        // A missing extra reads as -1 here, so it cannot match a real page index.
        assertEquals(ActivityPreferences.pmFilterPageIndex, settings.getIntExtra("start_page_intent", -1))
    }

    @Test
    fun theThemeAccountAndNotificationsLinksOpenTheirOwnPages() {
        for ((link, page) in listOf(
            "norverex://preferences/theme" to ActivityPreferences.themePageIndex,
            "norverex://preferences/account" to ActivityPreferences.generalPageIndex,
            "norverex://preferences/notifications" to ActivityPreferences.notificationsPageIndex,
        )) {
            assertEquals(0, router.routeUrl(activity, link))
            // The link is the assertion message, so a failure names the link whose page was wrong.
            assertEquals(link, page, shadowOf(activity).nextStartedActivity.getIntExtra("start_page_intent", -1))
        }
    }

    @Test
    fun linksWithoutWhatTheyNameAreRefusedWithTheirCodes() {
        // An empty link gives -2, a foreign host -1, an event link with nothing after it 1, and a
        // group link with a non-numeric id 2.
        assertEquals(-2, router.routeUrl(activity, ""))
        assertEquals(-1, router.routeUrl(activity, "https://example.org/group/1"))
        assertEquals(1, router.routeUrl(activity, "norverex://event"))
        assertEquals(2, router.routeUrl(activity, "https://norverex.com/group/abc"))
        // None of the four refused links started an activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aHomeLinkWithAPathIsRefusedAndOpensTheMainScreenOnce() {
        assertEquals(11, router.routeUrl(activity, "norverex://home/unknown"))
        assertEquals(ActivityMain::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Reading nextStartedActivity takes it off the queue, so null here means the home link
        // started exactly one activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
