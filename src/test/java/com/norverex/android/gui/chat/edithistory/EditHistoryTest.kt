package com.norverex.android.gui.chat.edithistory

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.norverex.android.AppSignIn
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.gui.TabStores
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.DraftMessage
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.model.message2.toOutboundMessage
import com.norverex.android.ui.composeTexts
import com.norverex.connection.waitFor
import com.norverex.core.util.toEpochMicros
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A group message's edit history (EditHistoryDialogFragment), opened as the message's action sheet opens it, for its
 * sender signed in to the chat-server stand-in: the versions the server keeps of the message (its original, and one
 * per update: here its deletion through the message store, as the sheet's delete sends it).
 */
@RunWith(RobolectricTestRunner::class)
class EditHistoryTest {
    /** The screen that the action sheet shows the dialog on; the application's graph injects the dialog. */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    private val server = AppSignIn.server
    private val ana = AppSignIn.register("Ana", "secret")
    private val lounge = ContactableIdentifier(server.data.createGroup("Lounge", ana.id).id, true)
    private val messages = TabStores.graph<MessageStore>("messageRepository")
    private lateinit var host: ActivityController<Host>

    init {
        AppSignIn.signIn(ana.email, "secret")
    }

    @After
    fun tearDown() {
        host.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Ana's text in the group, sent through the message store and taken by the server. */
    private fun sendToLounge(text: String) = DraftMessage(lounge, MimeType.PLAIN_TEXT, text.toByteArray()).toOutboundMessage(ana.id).let { out ->
        messages.insertOutboundMessage(lounge, out)
        waitFor { messages.observeMessages(lounge).value.firstOrNull { it.status == MessageStatus.FINISHED } }
    }

    /** Opens the message's edit history as the action sheet does (EditHistoryDialogFragment.show with the message's ids). */
    private fun openHistory(timestampMicros: Long): EditHistoryDialogFragment {
        host = Robolectric.buildActivity(Host::class.java).setup()
        EditHistoryDialogFragment.show(host.get().supportFragmentManager,
            EditHistoryDialogFragment.ShowEditHistoryParams(lounge, timestampMicros, true))
        return waitFor { host.get().supportFragmentManager.findFragmentByTag(EditHistoryDialogFragment.TAG) as? EditHistoryDialogFragment }
    }

    private fun shown(dialog: EditHistoryDialogFragment) = composeTexts(dialog.binding.includedToolbar.composeView)

    @Test
    fun aDeletedGroupMessagesHistoryListsItsOriginalAndTheDeletion() {
        val sent = sendToLounge("hello lounge")
        // The sender deletes it, as the message sheet's delete calls the store.
        messages.markReadUpTo(lounge, sent.timestamp)
        waitFor { messages.getMessage(lounge, sent.timestamp)?.takeIf { it.metadata?.isDeleted == true } }

        val dialog = openHistory(sent.timestamp.toEpochMicros())
        // Two versions, each as the chat presenter maps it: the deletion (Ana's, at its own time) shows who deleted it, the
        // original its text.
        val texts = waitFor { shown(dialog).takeIf { "Message deleted by Ana" in it } }
        assertEquals(1, texts.count { it == "hello lounge" })
        assertEquals(1, texts.count { it == "Original" })
        assertEquals(1, texts.count { it.startsWith("Edited ") && it.endsWith(" by Ana") })
        // The message is deleted, so the dialog's action is its restore.
        assertEquals("Restore message", dialog.binding.titleText.text.toString())
    }
}
