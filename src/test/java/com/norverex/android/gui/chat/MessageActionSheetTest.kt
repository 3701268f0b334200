package com.norverex.android.gui.chat

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.norverex.android.databinding.ReportFormBinding
import com.norverex.android.AppSignIn
import com.norverex.android.NorverexApplication
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.StartTest
import com.norverex.android.base.connection.ack.MessageSendAck
import com.norverex.android.base.connection.request.RequestMessageSend2
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageSendResponse
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.dialog.MessageActionBottomSheet
import com.norverex.android.gui.chat.edithistory.EditHistoryDialogFragment
import com.norverex.android.gui.reporting.ActivityReportContactable
import com.norverex.android.gui.widget.BottomSheetActionWidget
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.texts
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.util.TimeZone
import com.norverex.android.gui.group.event.lineup.adapter.LineupAdapter
import com.norverex.core.util.toInstant
import java.util.concurrent.LinkedBlockingQueue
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * A message's action sheet (MessageActionBottomSheet), opened by a long press on the message in the chat screen, for a
 * user signed in to the chat-server stand-in: it shows the rows that apply to that message, each doing what it reads.
 * In a group she owns: her text offers Copy and Delete, another's also Report, and a deleted one (staff) its Edit
 * history; her deletion of the chat's last message shows in its Chats row; in a private chat an image offers Save image
 * (a PNG saved as a PNG, a JPEG as a JPEG) and a text Copy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.webrtc"], shadows = [ShadowPeerConnectionFactory::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MessageActionSheetTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private val ana = AppSignIn.register("Ana", "secret")
    private val ben = AppSignIn.register("Ben", "b")
    private val anaId = ContactableIdentifier(ana.id, false)
    private val benId = ContactableIdentifier(ben.id, false)
    private lateinit var main: ActivityController<ActivityMain>
    private lateinit var chat: FragmentChat
    private var sheet: MessageActionBottomSheet? = null

    @After
    fun tearDown() {
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        TimeZone.setDefault(null)
    }

    /** Signs Ana in and opens the chat with [id] as the main screen's start-chat intent does. */
    private fun openChat(id: Long, isGroup: Boolean) {
        AppSignIn.signIn(ana.email, "secret")
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        ActivityMain.startChat(main.get(), id, isGroup)
        main.newIntent(shadowOf(main.get()).nextStartedActivity)
        chat = shownChat()
    }

    private fun shownChat() = waitFor { (main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag") as? FragmentChat)?.takeIf { it.binding != null && it.isAdded } }

    private fun SemanticsNode.shows(text: String) =
        text in texts() || all().any { text in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

    /** Long-presses the chat's message that shows [text] and returns the action sheet it opens. */
    private fun longPress(text: String): MessageActionBottomSheet {
        val message = waitFor { composeRoots(chat.binding.composeView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { it.config.getOrNull(SemanticsActions.OnLongClick) != null && it.shows(text) } }
        message.config[SemanticsActions.OnLongClick].action!!.invoke()
        val previous = sheet
        return waitFor { (chat.childFragmentManager.findFragmentByTag("MessageActionBottomSheet") as? MessageActionBottomSheet)
            ?.takeIf { it !== previous && it.view != null } }.also { sheet = it }
    }

    private fun rows(sheet: MessageActionBottomSheet): List<BottomSheetActionWidget> {
        fun all(view: android.view.View): List<android.view.View> =
            listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return all(sheet.requireView()).filterIsInstance<BottomSheetActionWidget>().filter { it.isShown }
    }

    private fun label(row: BottomSheetActionWidget) = (row.getChildAt(1) as android.widget.TextView).text.toString()

    /** The sheet's rows once they show [labels] (the group's permissions arrive after the message), saved as a screenshot. */
    private fun rowsOnceShown(sheet: MessageActionBottomSheet, labels: List<String>, screenshot: String): Map<String, BottomSheetActionWidget> {
        val shown = waitFor(Duration.ofMillis(50)) { rows(sheet).takeIf { it.map(::label).sorted() == labels.sorted() } }
        StartTest.screenshot(sheet.requireDialog().window!!.decorView, screenshot)
        return shown.associateBy(::label)
    }

    private fun confirm() = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun inAGroupSheOwnsHerTextOffersCopyAndDeleteAndAnothersAlsoReportEachDoingWhatItReads() {
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati")) // the device's zone, far from UTC
        val lounge = server.data.createGroup("Lounge", ana.id)
        server.data.join(lounge.id, ben.id, 0)
        server.services.addReportReason("group", 5, "Spam")
        val loungeId = ContactableIdentifier(lounge.id, true)
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        val anas = StandInClient.connect(app, server.url(), "phone3").also { StandInClient.signIn(it, ana.email, "secret") }
        StandInClient.sendMessage(anas, anaId, loungeId, "my note")
        val hiAll = StandInClient.sendMessage(bens, benId, loungeId, "hi all").timestamp.toInstant().atZone(ZoneId.systemDefault())
        StandInClient.sendMessage(anas, anaId, loungeId, "last words")
        anas.disconnectSocket2()
        openChat(lounge.id, true)

        // Her own text: Copy puts it on the clipboard.
        rowsOnceShown(longPress("my note"), listOf("Copy", "Delete"), "message-sheet-own")["Copy"]!!.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("my note", waitFor { clipboard.primaryClip?.getItemAt(0)?.text?.toString() })

        // Ben's text also offers Report, which opens the report screen filled from the message; its Next asks to report
        // this message, and Yes shows the reason form.
        rowsOnceShown(longPress("hi all"), listOf("Copy", "Report", "Delete"), "message-sheet-others")["Report"]!!.performClick()
        val reportIntent = waitFor { shadowOf(main.get()).nextStartedActivity }
        assertEquals(ActivityReportContactable::class.java.name, reportIntent.component!!.className)
        val report = Robolectric.buildActivity(ActivityReportContactable::class.java, reportIntent).setup().get()
        val form = DataBindingUtil.getBinding<ReportFormBinding>(report.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        waitFor(Duration.ofMillis(100)) { form.reasonSpinner.adapter?.takeIf { it.count == 1 && "hi all" in form.subjectInput.text.toString() } }
        // The form holds the message's date and time as the device's clock reads them.
        waitFor { listOf(form.detailsInput.text.toString(), form.emailInput.text.toString()).takeIf { it ==
            listOf(LineupAdapter.formatDate(report, hiAll.toLocalDate()), LineupAdapter.formatClockTime(report, hiAll.toLocalTime())) } }
        form.attachButton.performClick()
        val ask = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertEquals("Report this message?", ask.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { form.reasonContainer.takeIf { it.visibility == View.VISIBLE } }

        // Delete, confirmed, deletes Ben's message: the chat shows it deleted; as staff, a long press on it offers its edit
        // history (and Report) alone, which lists the original and the deletion.
        rowsOnceShown(longPress("hi all"), listOf("Copy", "Report", "Delete"), "message-sheet-others")["Delete"]!!.performClick()
        confirm()
        val deleted = waitFor { composeTexts(chat.binding.composeView).takeIf { "hi all" !in it }?.firstOrNull { it.startsWith("Message deleted") } }
        rowsOnceShown(longPress(deleted), listOf("Report", "Edit history"), "message-sheet-deleted")["Edit history"]!!.performClick()
        val history = waitFor { chat.childFragmentManager.findFragmentByTag(EditHistoryDialogFragment.TAG) as? EditHistoryDialogFragment }
        waitFor { composeTexts(history.binding.includedToolbar.composeView).takeIf { "hi all" in it && "Message deleted by Ana" in it } }
        StartTest.screenshot(history.requireDialog().window!!.decorView, "message-sheet-edit-history")

        // Back on Chats her row still shows her last text (Ben's deleted message was not the chat's last); her own deletion
        // of the chat's last message then shows in the row, as Ben's deletion of his shows in hers.
        history.requireDialog().onBackPressed()
        main.get().onBackPressed()
        waitFor { composeRoots(main.get().window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && "You: last words" in it.texts() } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        chat = shownChat()
        rowsOnceShown(longPress("last words"), listOf("Copy", "Delete"), "message-sheet-own")["Delete"]!!.performClick()
        confirm()
        waitFor { composeTexts(chat.binding.composeView).takeIf { "last words" !in it } }
        main.get().onBackPressed()
        waitFor { composeTexts(main.get().window.decorView).takeIf { "Message deleted by Ana" in it && "You: last words" !in it } }
        StartTest.screenshot(main.get().window.decorView, "chats-after-her-deletion")
        bens.disconnectSocket2()
    }

    @Test
    fun inAPrivateChatAnImageOffersSaveImageWhichSavesItWithItsOwnTypeAndATextOffersCopyAlone() {
        // A PNG and a JPEG (by extension: their type), each saved with its own type and extension.
        val images = mapOf("png" to Bitmap.CompressFormat.PNG, "jpg" to Bitmap.CompressFormat.JPEG).mapValues { (_, format) ->
            ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(format, 100, it) }.toByteArray()
        }
        val web = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            images.forEach { (type, bytes) -> createContext("/cat.$type") { it.sendResponseHeaders(200, bytes.size.toLong()); it.responseBody.use { out -> out.write(bytes) } } }
            start()
        }
        fun url(type: String) = "http://127.0.0.1:${web.address.port}/cat.$type"
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        StandInClient.sendMessage(bens, benId, anaId, "look")
        for (type in images.keys) {
            val request = RequestMessageSend2(Message2.Outbound(Instant.EPOCH, anaId, benId, MimeType.NORVEREX_IMAGE_LINK,
                url(type).toByteArray(), null, null, null, "f-$type", null, MessageStatus.PENDING))
            val answers = LinkedBlockingQueue<MessageSendResponse>()
            bens.send(request, MessageSendAck(request) { response, _ -> response.data?.let { answers.add(it) } })
            waitFor { answers.poll() }
        }
        openChat(ben.id, false)

        // Save image asks where to keep the picture, named and typed as what it is, and writes it there.
        for ((type, bytes) in images) {
            rowsOnceShown(longPress(url(type)), listOf("Save image"), "message-sheet-image")["Save image"]!!.performClick()
            val create = waitFor { generateSequence { shadowOf(main.get()).nextStartedActivityForResult }.firstOrNull { it.intent.action == Intent.ACTION_CREATE_DOCUMENT } }
            assertEquals(if (type == "png") "image/png" else "image/jpeg", create.intent.type)
            assertTrue(create.intent.getStringExtra(Intent.EXTRA_TITLE)!!.endsWith(".$type"))
            val saved = ByteArrayOutputStream()
            val document = Uri.parse("content://documents/cat.$type")
            shadowOf(app.contentResolver).registerOutputStream(document, saved)
            shadowOf(main.get()).receiveResult(create.intent, Activity.RESULT_OK, Intent().setData(document))
            waitFor { saved.toByteArray().takeIf { it.contentEquals(bytes) } }
        }
        // A private text offers Copy alone (reports and staff rows are a group's).
        rowsOnceShown(longPress("look"), listOf("Copy"), "message-sheet-private-text")
        web.stop(0)
        bens.disconnectSocket2()
    }
}
