package com.norverex.android.gui.achievements

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.achievements.DefaultAchievementPreferencesFactory
import chatserver.WallpaperState
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.norverex.android.NorverexApplication
import com.norverex.android.PickedPhoto
import com.norverex.android.R
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.activity.ActivitySplash
import com.norverex.android.gui.fragment.HomeFragment
import com.norverex.android.gui.chats.FragmentChats
import com.norverex.android.appServer
import com.norverex.android.gui.TabStores
import com.norverex.android.signInOnApp
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory
import com.norverex.android.util.linkRouter
import com.norverex.connection.waitFor
import java.time.Duration
import java.time.Instant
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
import org.robolectric.annotation.Config

/** The achievements directory and an achievement's page, opened from the home tab's achievements row and as the app's links open them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp", shadows = [com.norverex.android.ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
class AchievementsScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = appServer
    // Each test's own Ana (the stand-in lives as long as the JVM).
    private val email = "ana${users++}@example.org"
    private val ana = server.state.register(email, "a", "Ana").id
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Ana's achievements: two categories; in the first, one unlocked and one still in progress; in the second, two unlocked,
     * one of them with no profile on the server, so her cabinet's placeholder for it is still unfetched when her list comes.
     */
    private fun signIn() {
        val language = LanguageRegistry.getDefaultLanguage().id
        if (users == 1) {
            server.data.addAchievementCategory(language, 3, "Social")
            server.data.addAchievementCategory(language, 4, "Stage")
            server.data.defineAchievement(11, "Night owl", 3, 2, 1)
            server.data.defineAchievement(12, "Chatterbox", 3, 2, 2)
            server.data.defineAchievement(21, "Headliner", 4, 2, 1)
        }
        server.data.award(ana, 11, null, 3, 5, 5, Instant.parse("2026-11-02T10:00:00Z"))
        server.data.award(ana, 12, null, 3, 2, 10, null)
        server.data.award(ana, 21, null, 4, 1, 1, Instant.parse("2026-11-03T10:00:00Z"))
        server.data.award(ana, 31, null, 4, 1, 1, Instant.parse("2026-11-04T10:00:00Z"))
        signInOnApp(email, "a")
    }

    /** Starts the screen [intent] names, as the system does for the caller that sent it. */
    private fun <A : AppCompatActivity> start(type: Class<A>, intent: Intent): A {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { screens += it }.get()
    }

    private fun list(screen: Activity): RecyclerView {
        fun lists(v: View): List<RecyclerView> = if (v is RecyclerView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList()
        return lists(screen.window.decorView).single()
    }

    private fun texts(view: View): List<String> = if (view is TextView) listOf(view.text.toString()).filter { view.visibility == View.VISIBLE }
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    /** The list's rows, each as the texts it shows, once they pass [check]. */
    private fun rows(screen: Activity, check: (List<List<String>>) -> Boolean): List<List<String>> {
        val rows = { list(screen).let { l -> (0 until l.childCount).map { texts(l.getChildAt(it)) } } }
        return try { waitFor(Duration.ofMillis(50)) { rows().takeIf(check) } } catch (e: AssertionError) { throw AssertionError("rows: ${rows()}", e) }
    }

    private fun click(screen: Activity, text: String) = list(screen).let { l ->
        waitFor(Duration.ofMillis(50)) { (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { text in texts(it) } }.performClick()
    }

    /** Opens her own achievements as the app's profile link does (the home tab opens the same screen for her). */
    private fun openDirectory(): ActivityAchievementsDirectory {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(0, linkRouter(app, server.url(), TabStores.graph("profileManager")).routeUrl(caller, "norverex://user/profile"))
        return start(ActivityAchievementsDirectory::class.java, shadowOf(caller).nextStartedActivity)
    }

    /** Opens her own achievements from the home tab's achievements row, once the row shows the ones she has unlocked. */
    private fun openDirectoryFromHome(): ActivityAchievementsDirectory {
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().also { screens += it }.get()
        val main = Robolectric.buildActivity(ActivityMain::class.java, shadowOf(splash).nextStartedActivity).setup().also { screens += it }.get()
        ActivityMain.sendLoginFinished(app, false)
        waitFor { main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? FragmentChats }
        main.findViewById<AHBottomNavigation>(R.id.bottom_navigation).getChildAt(0).performClick()
        val row = waitFor { (main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? HomeFragment)?.view?.findViewById<View>(R.id.rowLayout) }
        // The row fills its icons out of order: her first in the second icon, her second in the fourth.
        PickedPhoto.waitForColour(row.findViewById(R.id.secondIcon), 0xFF000000.toInt() or WallpaperState.imageColour("achievement11"))
        PickedPhoto.waitForColour(row.findViewById(R.id.fourthIcon), 0xFF000000.toInt() or WallpaperState.imageColour("achievement21"))
        StartTest.screenshot(main.window.decorView, "home-achievements")
        assertTrue(row.isShown)
        row.performClick()
        return start(ActivityAchievementsDirectory::class.java, shadowOf(main).nextStartedActivity)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDirectoryListsHerCategoriesAndAHeaderClickOpensAndClosesItsAchievements() {
        signIn()
        val screen = openDirectoryFromHome()

        // Her name and id above one collapsed header per category, with its unlocked count.
        waitFor(Duration.ofMillis(50)) { texts(screen.window.decorView).takeIf { "Ana" in it && "ID: $ana" in it } }
        assertEquals(listOf(listOf("Social", "1 unlocked"), listOf("Stage", "2 unlocked")), rows(screen) { it.size == 2 })

        // A header click opens the category on its unlocked achievement, and is kept for the next visit.
        click(screen, "Social")
        // The row's texts follow its achievement's details, which load after the row shows.
        val nightOwl = listOf("Night owl", "Nov 2, 2026", "Night owl!", "Level 1", "5/5", "100%")
        assertEquals(nightOwl, rows(screen) { it.size == 3 && it[1] == nightOwl }[1])
        StartTest.screenshot(screen.window.decorView, "achievements")
        assertTrue(DefaultAchievementPreferencesFactory(app).create(ana, false).isCategoryExpanded(3))

        // The filter button lists those still in progress too; a second header click closes the category.
        screen.findViewById<View>(com.norverex.android.ViewIds.firstStatText).performClick()
        assertEquals(listOf("Night owl", "Chatterbox"), rows(screen) { it.size == 4 }.subList(1, 3).map { it[0] })
        click(screen, "Social")
        rows(screen) { it.size == 2 }
        assertEquals(false, DefaultAchievementPreferencesFactory(app).create(ana, false).isCategoryExpanded(3))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRowOpensItsAchievementsPageShowingWhetherSheHasIt() {
        signIn()
        val directory = openDirectory()
        click(directory, "Social")
        rows(directory) { it.size == 3 }
        directory.findViewById<View>(com.norverex.android.ViewIds.firstStatText).performClick()
        rows(directory) { it.size == 4 }

        // The unlocked one: its name, description and the day she got it.
        click(directory, "Night owl")
        val owl = start(ActivityAchievementDetail::class.java, shadowOf(directory).nextStartedActivity)
        val shown = waitFor(Duration.ofMillis(50)) { texts(owl.window.decorView).takeIf { "Night owl" in it } }
        assertTrue(shown.toString(), shown.containsAll(listOf("Night owl!", "Unlocked on Nov 2, 2026", "10% of users have this")))
        StartTest.screenshot(owl.window.decorView, "achievement-detail")

        // The one in progress: not unlocked yet, with her steps.
        click(directory, "Chatterbox")
        val chatterbox = start(ActivityAchievementDetail::class.java, shadowOf(directory).nextStartedActivity)
        val progress = waitFor(Duration.ofMillis(50)) { texts(chatterbox.window.decorView).takeIf { "Chatterbox" in it } }
        assertTrue(progress.toString(), progress.containsAll(listOf("Chatterbox!", "Not unlocked yet", "2 of 10", "20%")))
    }

    private companion object {
        var users = 0
    }
}
