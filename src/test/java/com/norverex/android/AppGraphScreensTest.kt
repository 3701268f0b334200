/*
 * Opens one screen from each part of the app under Robolectric, each through the same static
 * starter or intent factory the app calls, and looks in the screen for a marker its layout holds.
 * A marker is a view id, a view class or a visible text. The test gathers a description of every
 * screen whose marker never turned up and asserts that this list is empty. One run therefore
 * reports every failing screen, not just the first.
 */
package com.norverex.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norverex.android.firstgroup.FirstGroupGuideActivity
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory
import com.norverex.android.gui.group.profile.ActivityGroupProfile
import com.norverex.android.gui.group.event.lineup.personal.ActivityPersonalLineup
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate
import com.norverex.android.gui.dj.SoundConfigurationActivity
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.preferences.ExperienceDebugActivity
import com.norverex.android.tipping.TippingMoreActivity
import com.norverex.android.gui.tipping.TipStartParams
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.experiences.ExperienceWebView
import com.norverex.android.experiences.GamingActivity
import com.norverex.android.base.experiences.Experience
import com.norverex.connection.waitFor
import java.time.Duration
import androidx.compose.ui.platform.ComposeView
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.chat.ImageGalleryActivity
import com.norverex.android.gui.dj.WolfDJSettingsActivity
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost
import com.norverex.android.pages.PageActivity
import com.norverex.android.store.StorePurchaseCreditActivity
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A screen of each built part, opened as the app opens it, takes its members from the graph the application built and shows. */
@RunWith(RobolectricTestRunner::class)
class AppGraphScreensTest {
    @Test
    fun anInjectedScreenOfEachPartOpensThroughTheGraph() {
        // A bare Activity, set up, acts as the caller. Its shadow records what it starts instead
        // of launching it.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Per part, a screen started as the app starts it, and a text or view id that its layout holds.
        val screens = listOf<Pair<() -> Unit, Any>>(
            { SoundConfigurationActivity.start(caller) } to "Sound pads", // audio stage
            { FirstGroupGuideActivity.start(caller) } to "Find your first group", // onboarding
            { ActivityAchievementsDirectory.show(caller, 1, false) } to "Achievements", // groups
            { caller.startActivity(ActivityGroupProfile.createIntentWithId(caller, 1)) } to R.id.toolbar, // groups
            { caller.startActivity(ActivityPersonalLineup.createIntent(caller)) } to R.id.content_frame, // events
            { TippingMoreActivity.launch(caller, TipStartParams(1, 2, TipContextMessage(900))) } to "Try again", // pages/store/profile
            { ActivitySearch.startWithQuery(caller, "") } to R.id.searchViewContainer, // chat
            { caller.startActivity(Intent(caller, ActivityAuthenticate::class.java)) } to R.id.toolbar_compose, // shell
            { ExperienceDebugActivity.start(caller) } to R.id.debug_btn_load_experience, // shell, developer tools
            { GamingActivity.start(caller, Experience(7, "https://games.example.org/7", "Trivia", "", true)) } to ExperienceWebView::class.java, // games
            { StorePurchaseCreditActivity.launch(caller) } to "Credits", // store
            { PageActivity.launch(caller, "store") } to ComposeView::class.java, // pages, the balance in their bar
            { ImageGalleryActivity.launchGallery(caller, ContactableIdentifier(1, false), Instant.EPOCH) } to "Images", // chat
            { caller.startActivity(ActivityUserProfileNavHost.createProfileIntent(caller, 1)) } to R.id.userProfileNavHost, // profile
            { WolfDJSettingsActivity.start(caller) } to "Deck modules", // DJ settings
        )
        // mapNotNull keeps only failure descriptions; a screen whose marker is found maps to null.
        val missing = screens.mapNotNull { (open, shown) ->
            open()
            // The opener's start is only recorded. So the intent is taken from the caller's
            // shadow, and the activity it names is built with that intent and run through setup by
            // hand.
            val intent = shadowOf(caller).nextStartedActivity
            val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
                .setup().get()
            val root = screen.window.decorView
            // Gathers TextView strings from the whole view tree plus the texts composeTexts finds,
            // so text markers match both View and Compose content.
            fun texts() = views(root).mapNotNull { (it as? TextView)?.text?.toString() } + composeTexts(root)
            // An Int marker is a view id and a Class is a view type; anything else is matched as
            // text. takeIf turns a false check into null, and runCatching turns whatever waitFor
            // throws into a failure result.
            val opened = runCatching { waitFor(Duration.ofMillis(16)) { when (shown) {
                is Int -> root.findViewById<View>(shown) != null
                is Class<*> -> views(root).any(shown::isInstance)
                else -> shown in texts()
            }.takeIf { it } } }
            // A failing screen is reported by class name together with every text it did show, so
            // the assertion message shows what opened instead.
            if (opened.isSuccess) null else "${screen.javaClass.simpleName}: ${texts()}"
        }
        assertEquals(emptyList<String>(), missing)
    }

    /**
     * Flattens the view tree depth first, the root included and each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
