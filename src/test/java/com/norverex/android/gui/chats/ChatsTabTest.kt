package com.norverex.android.gui.chats

import android.os.Looper
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.StandInServerApplication
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.ui.composeTexts
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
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
}
