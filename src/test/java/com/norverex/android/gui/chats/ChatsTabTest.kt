package com.norverex.android.gui.chats

import android.os.Looper
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.StandInServerApplication
import com.norverex.android.StartTest
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import androidx.databinding.DataBindingUtil
import com.norverex.android.databinding.ChatFragmentBinding
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.preference.SeekBarPreference
import com.norverex.android.preferences.ActivityPreferences
import com.norverex.android.preferences.SpamFilterPreferenceFragment
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.texts
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The main screen's Chats tab (FragmentChats, ChatsViewModelImpl on the message store's chat list)
 * of a user signed in to the chat-server stand-in, on the graph that the application builds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
class ChatsTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServerApplication.server
    private val tag = System.nanoTime()
    private val ana = server.state.register("ana$tag@example.org", "secret", "Ana")
    private val ben = server.state.register("ben$tag@example.org", "b", "Ben")
    private val cleo = server.state.register("cleo$tag@example.org", "c", "Cleo")
    private lateinit var main: ActivityController<ActivityMain>

    @After
    fun tearDown() {
        // The screen goes with its compositions and view models (their scopes' loops end with them).
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The chats the tab lists, in its order, once both are there. */
    private fun listed() = waitFor {
        composeTexts(main.get().window.decorView).filter { it == "Ben" || it == "Cleo" }.takeIf { it.size == 2 }
    }

    @Test
    fun theChatsTabListsTheChatsByTheirLastMessageAndANewMessageMovesItsChatToTheTop() {
        val anaId = ContactableIdentifier(ana.id, false)
        val bens = StandInClient.connect(app, server.url(), "phone2-$tag").also { StandInClient.signIn(it, ben.email, "b") }
        // Ben wrote three minutes ago, Cleo two (the list keeps chats active in the last minute as they are).
        val now = System.currentTimeMillis() * 1000
        server.messages.addPrivateText(ben.id, ana.id, "hi Ana", now - 180_000_000)
        server.messages.addPrivateText(cleo.id, ana.id, "hello from Cleo", now - 120_000_000)
        assertEquals(200, TabStores.signIn(ana.email, "secret"))

        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        assertEquals(listOf("Cleo", "Ben"), listed())

        StandInClient.sendMessage(bens, ContactableIdentifier(ben.id, false), anaId, "are you there?")
        assertEquals(listOf("Ben", "Cleo"), waitFor { listed().takeIf { it.first() == "Ben" } })
        bens.disconnectSocket2()
    }

    /** Taps the tab's composed control that shows [text]. */
    private fun tap(text: String) = waitFor {
        composeRoots(main.get().window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && text in it.texts() }
    }.config[SemanticsActions.OnClick].action!!.invoke()

    /** Whether the filter chip that shows [text] is the one selected (the chosen filter is kept before it shows). */
    private fun selected(text: String) = composeRoots(main.get().window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
        .any { it.config.getOrNull(SemanticsProperties.Selected) == true && text in it.texts() }

    /** The Requests filter's empty state leads to the message filter settings, where Ana picks the strictest tier and leaves. */
    private fun chooseTheStrictestFilter() {
        tap("Requests")
        tap("Message request settings")
        val settings = Robolectric.buildActivity(ActivityPreferences::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        val page = waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            settings.get().supportFragmentManager.fragments.filterIsInstance<SpamFilterPreferenceFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        page.findPreference<SeekBarPreference>("levelSeekBarSpamFilterPref")!!.apply { if (callChangeListener(3)) value = 3 }
        settings.pause().stop().destroy()
        waitFor { server.services.messageSettingOf(ana.id)?.getJSONObject("spamFilter")?.takeIf { it.getInt("tier") == 1 } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun afterTheStrictestMessageFilterIsChosenAllStillListsTheContactsChats() {
        server.data.addContact(ana.id, ben.id)
        val now = System.currentTimeMillis() * 1000
        server.messages.addPrivateText(ben.id, ana.id, "hi Ana", now - 180_000_000)
        server.messages.addPrivateText(cleo.id, ana.id, "hello from Cleo", now - 120_000_000)
        assertEquals(200, TabStores.signIn(ana.email, "secret"))
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        listed()
        // Ana reads Ben's chat and comes back to the list (which is held while a chat shows).
        tap("Ben")
        waitFor { main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag")?.takeIf { it.view != null } }
        main.get().onBackPressed()

        chooseTheStrictestFilter()

        // Back on the list, All shows the chats, the contact's among them.
        tap("All")
        waitFor { composeTexts(main.get().window.decorView).takeIf { "Ben" in it } }
        StartTest.screenshot(main.get().window.decorView, "chats-all-after-strict-filter")
    }

    /** The views of the chat screen the main screen shows, once they are there. */
    private fun openedChat() = waitFor {
        main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag")?.view?.let { DataBindingUtil.getBinding<ChatFragmentBinding>(it) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun withTheStrictestFilterAStrangersTextsAreARequestWhoseAcceptMovesHisChatToAll() {
        server.data.addContact(ana.id, ben.id)
        server.messages.addPrivateText(ben.id, ana.id, "hi Ana", System.currentTimeMillis() * 1000 - 180_000_000)
        assertEquals(200, TabStores.signIn(ana.email, "secret"))
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        fun shown() = composeTexts(main.get().window.decorView)
        waitFor { shown().takeIf { "Ben" in it } }
        chooseTheStrictestFilter()
        // Cleo, not Ana's contact, texts her twice: her chat is a request, the contact's is not.
        val cleos = StandInClient.connect(app, server.url(), "phone3-$tag").also { StandInClient.signIn(it, cleo.email, "c") }
        for (text in listOf("hello Ana", "are you there?")) StandInClient.sendMessage(cleos, ContactableIdentifier(cleo.id, false), ContactableIdentifier(ana.id, false), text)
        tap("Requests")
        waitFor { shown().takeIf { "Cleo" in it && "Ben" !in it } }
        StartTest.screenshot(main.get().window.decorView, "chats-requests")
        for (filter in listOf("All", "Private")) {
            tap(filter)
            waitFor { shown().takeIf { selected(filter) && "Ben" in it && "Cleo" !in it } }
        }

        // Her chat opens with the request bar in place of the chat bar; Decline closes it, and it stays a request.
        tap("Requests")
        tap("Cleo")
        val request = openedChat()
        waitFor { request.takeIf { it.composeOverlay.isShown && !it.inputBinding.root.isShown && "Accept" in composeTexts(it.composeOverlay) } }
        StartTest.screenshot(main.get().window.decorView, "chat-request")
        tap("Decline")
        waitFor { (main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag")?.isAdded != true).takeIf { it } }
        waitFor { shown().takeIf { "Cleo" in it && "Ben" !in it } }

        // Accept puts Cleo on Ana's whitelist; the bar goes, the chat shows, and All lists her chat.
        tap("Cleo")
        val accepted = openedChat()
        waitFor { accepted.takeIf { it.composeOverlay.isShown && "Accept" in composeTexts(it.composeOverlay) } }
        tap("Accept")
        waitFor { server.services.whitelistOf(ana.id).takeIf { cleo.id in it } }
        waitFor { accepted.takeIf { it.inputBinding.root.isShown && !it.composeOverlay.isShown && "are you there?" in composeTexts(it.composeView) } }
        StartTest.screenshot(main.get().window.decorView, "chat-request-accepted")
        main.get().onBackPressed()
        tap("All")
        // Her row shows her last text, no longer "Message request".
        waitFor { shown().takeIf { "Cleo" in it && "Ben" in it && "are you there?" in it && "Message request" !in it } }
        StartTest.screenshot(main.get().window.decorView, "chats-all-after-accept")
        cleos.disconnectSocket2()
    }
}
