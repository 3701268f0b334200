package com.norverex.android.firstgroup

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import com.norverex.android.AppSignIn
import com.norverex.android.ShadowPeerConnectionFactory
import org.robolectric.annotation.Config
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.all
import com.norverex.android.ui.texts
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.norverex.android.NorverexApplication
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.connection.waitFor
import com.norverex.connection.StandInClient
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.MessageStore
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.android.controller.ActivityController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** The first-group guide (FirstGroupGuideActivity), opened as the app opens it, on the app's graph, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.webrtc"], shadows = [ShadowPeerConnectionFactory::class])
class FirstGroupGuideTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private val anas = AppSignIn.register("Ana", "a")
    private val ana = anas.id
    private val owners = AppSignIn.register("Owner", "o")
    private val owner = owners.id
    /** This test's categories and their recipes (the stand-in keeps earlier tests' ones). */
    private val music = (System.nanoTime() % 100_000).toInt() * 10 + 4
    private val games = music + 1

    /** The main screen that opens the guide and then the chat of the group joined. */
    private lateinit var main: ActivityController<ActivityMain>
    private lateinit var screen: ActivityController<FirstGroupGuideActivity>

    @After
    fun stop() {
        screen.pause().stop().destroy()
        main.pause().stop().destroy()
        // Lets the destroyed screens' last frames run (a Compose frame left pending stalls later tests).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun guide(): FirstGroupGuideActivity {
        AppSignIn.signIn(anas.email, "a")
        // The main screen, signed in, opens the guide (as its dialog queue does).
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        FirstGroupGuideActivity.start(main.get())
        screen = Robolectric.buildActivity(FirstGroupGuideActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        return screen.get()
    }

    /** Whether the app's analytics logged [event] for [group] (its stand-in writes each event to the log). */
    private fun events(event: String, group: Long) = ShadowLog.getLogsForTag("FA").any { "$event {group_id=$group}" in it.msg }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun root(activity: FirstGroupGuideActivity) =
        composeRoots(activity.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode
    private fun SemanticsNode.click(matches: (SemanticsNode) -> Boolean) {
        val node = all().first(matches)
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
    private fun SemanticsNode.clickText(text: String) =
        click { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
    private fun FirstGroupGuideActivity.waitForText(text: String) =
        waitFor { root(this).texts().takeIf { text in it } }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNewUserIsWalkedThroughTheGuideToAGroupOfTheirCategoryAndJoinsIt() {
        val language = LanguageRegistry.getDefaultLanguage().id
        server.data.addGroupCategory(language, music, "Music", "music", 10L * music, "http://127.0.0.1/4.png", "Songs")
        server.data.addGroupCategory(language, games, "Games", "games", 10L * games, "http://127.0.0.1/5.png", "Play")
        // Ana picked Games while personalising her account.
        anas.categoryIds = JSONArray().put(games)
        val chess = server.data.createGroup("Chess club", owner)
        val quiz = server.data.createGroup("Quiz night", owner)
        val band = server.data.createGroup("Band room", owner)
        for ((recipe, group) in listOf(10L * games to chess, 10L * games to quiz, 10L * music to band)) {
            server.pages.addRecipeEntry(recipe, "group", JSONObject().put("id", group.id).put("additionalInfo", JSONObject().put("hash", "h${group.id}")))
        }
        val screen = guide()

        // A new user first sees the tutorial over the sample group, one step at a time.
        screen.waitForText(app.getString(com.norverex.android.R.string.previewGroupName))
        StartTest.screenshot(screen.window.decorView, "first-group-guide")
        root(screen).clickText(app.getString(com.norverex.android.R.string.firstGroupGuideDescription))
        root(screen).clickText(app.getString(com.norverex.android.R.string.firstGroupGuideDescription))
        root(screen).clickText(app.getString(com.norverex.android.R.string.firstGroupGuideButtonsDescription))
        waitFor { TabStores.graph<UserPreferences>("settingsStorage").isFirstGroupGuideTutorialSeen.takeIf { it } }

        // Then the guide's first page: the first group of her category's recipe, filled in, its spinner gone.
        val bitmap = Bitmap.createBitmap(screen.window.decorView.width, screen.window.decorView.height, Bitmap.Config.ARGB_8888)
        fun page(): List<String>? {
            // The frame a phone draws once the screen is invalidated (Robolectric draws none; the pager lays out its pages there).
            screen.window.decorView.draw(Canvas(bitmap))
            val nodes = root(screen).all()
            if (nodes.any { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) == ProgressBarRangeInfo.Indeterminate }) return null
            return nodes.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        }
        waitFor(Duration.ofMillis(50)) { page()?.takeIf { "Chess club" in it } }
        StartTest.screenshot(screen.window.decorView, "first-group-guide-page")

        // Her next press shows the second group, not the other category's; Join opens its chat with the join asked for.
        root(screen).click { it.config.getOrNull(SemanticsProperties.TestTag) == "next_button" }
        waitFor(Duration.ofMillis(50)) { page()?.takeIf { "Quiz night" in it && "Chess club" !in it } }
        waitFor(Duration.ofMillis(50)) { events("fcg_page_load", quiz.id).takeIf { it } }
        root(screen).click { it.config.getOrNull(SemanticsProperties.TestTag) == "join_button" }
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, chat.component!!.className)
        assertEquals(quiz.id, chat.getLongExtra("CONTACTABLE_ID", -1))
        assertTrue(chat.getBooleanExtra("CONTACTABLE_IS_GROUP", false))
        assertTrue(chat.getBooleanExtra("ARG_AUTO_JOIN_GROUP", false))
        assertTrue(events("fcg_join", quiz.id))

        // The main screen (singleTask) gets the intent, opens the group's chat, and the chat joins the group on the server.
        main.newIntent(chat)
        waitFor { server.data.members(quiz.id)[ana] }
        assertTrue(ana !in server.data.members(chess.id))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    // A tall phone, so the preview has room for both messages.
    @Config(qualifiers = "w411dp-h1400dp")
    fun aGuidePagesChatPreviewShowsTheGroupsMessagesOneAfterAnother() {
        val language = LanguageRegistry.getDefaultLanguage().id
        server.data.addGroupCategory(language, music, "Music", "music", 10L * music, "http://127.0.0.1/4.png", "Songs")
        anas.categoryIds = JSONArray().put(music)
        val band = server.data.createGroup("Band room", owner)
        server.pages.addRecipeEntry(10L * music, "group", JSONObject().put("id", band.id).put("additionalInfo", JSONObject().put("hash", "h${band.id}")))
        val client = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, owners.email, "o") }
        StandInClient.sendMessage(client, ContactableIdentifier(owner, false), ContactableIdentifier(band.id, true), "first riff")
        StandInClient.sendMessage(client, ContactableIdentifier(owner, false), ContactableIdentifier(band.id, true), "second riff")
        client.disconnectSocket2()

        // Ana has looked into the band's chat before; the guide's page of the band then previews its messages, one after another.
        AppSignIn.signIn(anas.email, "a")
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        ActivityMain.startChat(main.get(), band.id, true)
        main.newIntent(shadowOf(main.get()).nextStartedActivity)
        waitFor { TabStores.graph<MessageStore>("messageRepository").observeMessages(ContactableIdentifier(band.id, true)).value.size.takeIf { it == 2 } }
        FirstGroupGuideActivity.start(main.get())
        screen = Robolectric.buildActivity(FirstGroupGuideActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        val steps = listOf(com.norverex.android.R.string.firstGroupGuideDescription, com.norverex.android.R.string.firstGroupGuideButtonsDescription).map(app::getString)
        waitFor { root(screen.get()).texts().takeIf { "Band room" in it || steps.any(it::contains) } }
        while (true) root(screen.get()).clickText(root(screen.get()).texts().firstOrNull { it in steps } ?: break)
        // The frame a phone draws lays out the pager's pages (as in the test above).
        val bitmap = Bitmap.createBitmap(screen.get().window.decorView.width, screen.get().window.decorView.height, Bitmap.Config.ARGB_8888)
        fun shown(text: String) = waitFor(Duration.ofMillis(50)) {
            screen.get().window.decorView.draw(Canvas(bitmap))
            root(screen.get()).texts().takeIf { text in it }
        }
        shown("second riff")
        shown("first riff")
    }
}
