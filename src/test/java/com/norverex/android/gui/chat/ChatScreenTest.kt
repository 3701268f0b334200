package com.norverex.android.gui.chat

import com.norverex.android.StartTest
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.AppSignIn
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.NorverexApplication
import com.norverex.android.gui.TabStores
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.dialog.ImageSendingOptionsDialog
import com.norverex.android.gui.dialog.MessageActionBottomSheet
import com.norverex.android.gui.dialog.GroupJoinDialog
import com.norverex.android.gui.dialog.MessageTipDetailDialogFragment
import com.norverex.android.base.connection.ack.EmptyResponseHandler
import com.norverex.android.base.connection.request.RequestTipAdd
import com.norverex.android.base.model.tip.Tip
import com.norverex.android.base.model.tip.TipContextMessage
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.gui.widget.BottomSheetTippingWidget
import com.norverex.android.gui.widget.StoreItemView
import com.norverex.android.base.model.message2.MessageStore
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norverex.android.gui.dialog.MessageDialogFragment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowChoreographer
import com.norverex.android.gui.widget.TipTickerWidget
import com.norverex.android.service.MultiMediaUploadService
import com.norverex.android.service.TaskService
import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.content.ClipDescription
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.norverex.android.PickedPhoto
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import com.norverex.android.base.model.message2.MimeType
import com.norverex.connection.RequestInfo
import com.norverex.connection.SocketListener
import java.io.File
import java.net.URI
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost
import com.norverex.android.R
import com.norverex.android.group.members.ActivityMembers
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.texts
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.os.ResultReceiver
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import com.norverex.core.util.toEpochMicros
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import callback.ResponseCallback
import com.norverex.android.base.connection.ack.MessageSendAck
import com.norverex.android.base.connection.request.RequestMessageSend2
import com.norverex.android.base.model.message.MessageSendResponse
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.chat.ImageGalleryActivity
import com.norverex.android.chat.ImageGalleryViewModelImpl
import com.norverex.connection.SocketConnection
import java.lang.ref.Reference
import java.time.Instant

/**
 * The chat screen (FragmentChat) that the main screen opens for a private chat, for a user signed in
 * to the chat-server stand-in: its message list (ChatContainer) shows the chat's history on open, texts typed in its
 * chat bar and sent reach the other user (a blank bar sends nothing), and his reply reaches the chat, all shown newest
 * at the bottom; a group's chat opened to be joined (as the first-group guide opens it) joins it; the chat's app bar shows
 * the other user's name and opens his profile.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.webrtc"], shadows = [ShadowPeerConnectionFactory::class])
class ChatScreenTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private val ana = AppSignIn.register("Ana", "secret")
    private val ben = AppSignIn.register("Ben", "b")
    private val anaId = ContactableIdentifier(ana.id, false)
    private val benId = ContactableIdentifier(ben.id, false)
    private val messages = TabStores.graph<MessageStore>("messageRepository")
    private lateinit var main: ActivityController<ActivityMain>

    @After
    fun tearDown() {
        main.pause().stop().destroy()
        // Lets the destroyed screen's last frames run: a Compose frame left pending when the looper is reset stalls every
        // later test's recomposition in this JVM.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun signIn() = AppSignIn.signIn(ana.email, "secret")

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun textsSentFromTheChatScreensBarReachTheOtherUserAndHisReplyReachesTheChat() {
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        server.messages.addPrivateText(ben.id, ana.id, "are you there?", System.currentTimeMillis() * 1000 - 60_000_000)
        // The app opens a chat through the main screen's start-chat intent.
        val chat = openChatWithBen()
        assertEquals(benId, chat.contactableIdentifier)
        // The chat's profile loads from the server; the bar sends to it once it is there.
        assertEquals(ben.id, waitFor { chat.chatViewModel.groupProfileOptions.value }.id)
        // The list shows the history that the chat loads on open.
        fun shown() = composeTexts(chat.binding.composeView)
        waitFor { shown().takeIf { "are you there?" in it } }
        StartTest.screenshot(chat.requireActivity().window.decorView, "chat")

        val bar = chat.binding.inputBinding
        // With nothing but blanks in the bar the send button is off and the recorder stands in its place, its word cut out
        // of its icon (the button's white through the blue); the recorder's overlay icon is not seen until a tap fades the bar.
        bar.messageInput.setText("  ")
        bar.executePendingBindings()
        assertFalse(bar.sendButton.isEnabled || bar.sendButton.isShown)
        val record = bar.voiceRecorder.binding.recordButton
        assertTrue(record.isShown)
        val drawn = Bitmap.createBitmap(record.width, record.height, Bitmap.Config.ARGB_8888).also { record.draw(android.graphics.Canvas(it)) }
        val middle = (record.width / 3 until record.width * 2 / 3).map { drawn.getPixel(it, record.height / 2) }
        assertTrue(android.graphics.Color.WHITE in middle && 0xFF1E88E5.toInt() in middle)
        assertFalse(bar.sendIcon.isShown && bar.sendIcon.alpha > 0)
        for (text in listOf("hello", "how are you?")) {
            bar.messageInput.setText(text)
            bar.executePendingBindings()
            assertTrue(bar.sendButton.isEnabled && bar.sendButton.isShown)
            assertFalse(bar.sendIcon.isShown && bar.sendIcon.alpha > 0)
            if (text == "hello") StartTest.screenshot(chat.requireActivity().window.decorView, "chat-typed")
            bar.sendButton.performClick()
            bar.executePendingBindings()
            assertEquals("", bar.messageInput.text.toString())
        }
        fun messages() = messages.observeMessages(benId).value
        val sent = waitFor { messages().filter { it.originator == anaId }.takeIf { it.size == 2 && it.all { m -> m.status == MessageStatus.FINISHED } } }
        assertEquals(listOf("hello", "how are you?"), sent.map { it.data.toString(Charsets.UTF_8) })
        assertEquals(listOf(anaId, anaId), sent.map { it.originator })

        StandInClient.sendMessage(bens, benId, anaId, "fine, thanks")
        val all = waitFor { messages().takeIf { it.size == 4 } }
        assertEquals("fine, thanks", all.last().data.toString(Charsets.UTF_8))
        // Each text shows in the list, the newest first in its reversed layout (at the bottom).
        val texts = listOf("fine, thanks", "how are you?", "hello", "are you there?")
        waitFor { shown().filter { it in texts }.takeIf { it == texts } }

        // Her own text moves Ben's row in the chat list as his do: back on Chats, the row shows hers.
        bar.messageInput.setText("see you")
        bar.executePendingBindings()
        bar.sendButton.performClick()
        waitFor { messages().lastOrNull()?.takeIf { it.originator == anaId && it.status == MessageStatus.FINISHED } }
        main.get().onBackPressed()
        assertFalse("fine, thanks" in waitFor { composeTexts(main.get().window.decorView).takeIf { "see you" in it } })
        StartTest.screenshot(main.get().window.decorView, "chats-after-her-text")
        bens.disconnectSocket2()
    }

    @Test
    fun aGroupActionArrivingInTheChatShowsAsASystemLineNamingItsUser() {
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        val chat = openChatWithBen()
        waitFor { chat.chatViewModel.groupProfileOptions.value }
        // Ben's client sends a join action; the list draws it as a system line (SystemMessage) with his name.
        val join = RequestMessageSend2(Message2.Outbound(Instant.EPOCH, anaId, benId, MimeType.NORVEREX_GROUP_ACTION,
            """{"type":"join"}""".toByteArray(), null, null, null, "f-join", null, MessageStatus.PENDING))
        val answered = ResponseCallback<MessageSendResponse?, RequestMessageSend2> { _, _ -> }
        bens.send(join, MessageSendAck(join, answered))
        waitFor { composeTexts(chat.binding.composeView).takeIf { "Ben joined" in it } }
        Reference.reachabilityFence(answered)
        bens.disconnectSocket2()
    }

    @Test
    fun aMessagePackThisDevicesWebViewCannotShowAppearsAsTheUnsupportedCard() {
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        val chat = openChatWithBen()
        waitFor { chat.chatViewModel.groupProfileOptions.value }
        // The host has no Chrome or WebView package, so Ben's HTML message shows the card that says so.
        val pack = RequestMessageSend2(Message2.Outbound(Instant.EPOCH, anaId, benId, MimeType.HTML,
            "<p>pack</p>".toByteArray(), null, null, null, "f-pack", null, MessageStatus.PENDING))
        val answered = ResponseCallback<MessageSendResponse?, RequestMessageSend2> { _, _ -> }
        bens.send(pack, MessageSendAck(pack, answered))
        waitFor { composeTexts(chat.binding.composeView).takeIf { "Message packs can't be shown" in it } }
        Reference.reachabilityFence(answered)
        bens.disconnectSocket2()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTextTypedInTheChatAndLeftUnsentShowsAsTheChatsDraftInTheChatList() {
        server.messages.addPrivateText(ben.id, ana.id, "hi Ana", System.currentTimeMillis() * 1000 - 180_000_000)
        val chat = openChatWithBen()
        waitFor { chat.chatViewModel.groupProfileOptions.value }
        // Ana types and leaves the chat, keeping the draft, back to the chat list.
        chat.binding.inputBinding.messageInput.setText("see you at 8")
        waitFor { chat.chatViewModel.canSend().takeIf { it } }
        main.get().onBackPressed()
        waitFor { ShadowDialog.getLatestDialog() as? android.app.AlertDialog }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The list marks Ben's chat as holding a draft; opened again from there, the chat's bar holds it, readable.
        waitFor { composeTexts(main.get().window.decorView).takeIf { "Draft" in it && "hi Ana" in it } }
        waitFor { composeRoots(main.get().window.decorView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && "Ben" in it.texts() } }.config[SemanticsActions.OnClick].action!!.invoke()
        val reopened = waitFor { (main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag") as? FragmentChat)?.takeIf { it !== chat && it.binding != null } }
        val input = reopened.binding.inputBinding.messageInput
        waitFor { input.takeIf { it.text.toString() == "see you at 8" && it.isShown } }
        assertTrue(input.currentTextColor != (input.background as android.graphics.drawable.GradientDrawable).color!!.defaultColor)
        StartTest.screenshot(main.get().window.decorView, "chat-draft")
    }

    /** Signs Ana in and opens her chat with Ben as the app does, through the main screen's start-chat intent. */
    private fun openChatWithBen() = openChat(ben.id, false)

    /** Signs Ana in and opens the chat [id] (a group's when [isGroup]) through the main screen's start-chat intent. */
    private fun openChat(id: Long, isGroup: Boolean): FragmentChat {
        signIn()
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        ActivityMain.startChat(main.get(), id, isGroup)
        main.newIntent(shadowOf(main.get()).nextStartedActivity)
        return waitFor { (main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag") as? FragmentChat)?.takeIf { it.binding != null } }
    }

    /** Runs the next service the app started of [type], as the host would. */
    private fun <T : Service> runService(type: Class<T>) {
        val intent = waitFor { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == type.name } }
        Robolectric.buildService(type, intent).create().startCommand(0, 1)
    }

    /** The host's ResultReceiver: it delivers on the receiver's handler, as Android does (Robolectric's own runs it on the sender's thread). */
    @Implements(ResultReceiver::class)
    class HandlerResultReceiver {
        @RealObject lateinit var receiver: ResultReceiver

        @Implementation
        fun send(resultCode: Int, resultData: Bundle?) {
            ReflectionHelpers.getField<Handler>(receiver, "mHandler").post {
                ReflectionHelpers.callInstanceMethod<Any>(receiver, "onReceiveResult",
                    ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, resultCode), ReflectionHelpers.ClassParameter.from(Bundle::class.java, resultData))
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [HandlerResultReceiver::class])
    fun aPhotoPickedInTheChatIsUploadedAndReachesTheOtherUserAsAnImageLink() {
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        val chat = openChatWithBen()
        waitFor { chat.chatViewModel.groupProfileOptions.value }

        // The bar's attach button opens the gallery picker; the photo picked there comes back to the chat.
        assertTrue(chat.binding.inputBinding.attachButton.isShown)
        chat.binding.inputBinding.attachButton.performClick()
        val pick = waitFor { shadowOf(main.get()).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = File(app.cacheDir, "photo.jpg").apply {
            outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        main.pause()
        shadowOf(main.get()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        main.resume()
        // The image dialog previews it; its send compresses it (TaskService) and uploads it (MultiMediaUploadService).
        val dialog = waitFor { main.get().supportFragmentManager.findFragmentByTag("dfImageSendingOptionsDialog") as? ImageSendingOptionsDialog }
        StartTest.screenshot(waitFor { dialog.dialog?.window?.decorView }, "chat-photo-options")
        waitFor { dialog.view }.findViewById<android.view.View>(com.norverex.android.ViewIds.sendButtonId).performClick()
        runService(TaskService::class.java)
        // The chat's list shows her photo as a picture, not its file's address, while it uploads and once it is sent.
        fun shownAsPicture(address: String) = waitFor { composeRoots(chat.binding.composeView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .takeIf { nodes -> nodes.none { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { address in it.text } } }
            ?.firstOrNull { address in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
        val pending = waitFor { messages.observeMessages(benId).value.firstOrNull { it.originator == anaId } }
        assertEquals(MessageStatus.PENDING, pending.status)
        shownAsPicture(pending.data.toString(Charsets.UTF_8))
        StartTest.screenshot(main.get().window.decorView, "chat-photo-uploading")
        runService(MultiMediaUploadService::class.java)

        val sent = waitFor { messages.observeMessages(benId).value.firstOrNull { it.originator == anaId && it.status == MessageStatus.FINISHED } }
        assertEquals(MimeType.JPEG, sent.mimeType)
        val file = File(URI(sent.data.toString(Charsets.UTF_8)))
        shownAsPicture(sent.data.toString(Charsets.UTF_8))
        StartTest.screenshot(main.get().window.decorView, "chat-photo-sent")
        // Ben's history holds it as an image link, whose address serves the uploaded photo.
        val history = LinkedBlockingQueue<Any>()
        bens.send(object : RequestInfo {
            override val name = "message private history list"
            override fun getJSONContent(): JSONObject = JSONObject().put("headers", JSONObject()).put("body", JSONObject().put("id", ana.id))
        }, object : SocketListener() {
            override fun onEvent(vararg args: Any?) { history.add(args[0]!!) }
        })
        val link = ((waitFor { history.poll() } as JSONObject).getJSONArray("body") as JSONArray).getJSONObject(0)
        assertEquals("text/image_link", link.getString("mimeType"))
        assertEquals(sent.timestamp.toEpochMicros(), link.getLong("timestamp"))
        val url = (link.get("data") as ByteArray).toString(Charsets.UTF_8)
        assertTrue(file.readBytes().contentEquals(URL(url).readBytes()))
        // The picked photo sent, the camera beside attach takes the next one.
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true)
        chat.binding.inputBinding.stickerButton.apply { assertTrue(isShown) }.performClick()
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, waitFor { shadowOf(main.get()).nextStartedActivityForResult }.intent.action)
        bens.disconnectSocket2()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [HandlerResultReceiver::class])
    fun aPhotoTakenWithTheChatBarsCameraButtonIsSentToTheOtherUser() {
        val chat = openChatWithBen()
        waitFor { chat.chatViewModel.groupProfileOptions.value }
        // The phone has a camera (the host's part); the camera button beside attach starts its capture into a file of the app's.
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true)
        val camera = chat.binding.inputBinding.stickerButton
        assertTrue(camera.isShown)
        camera.performClick()
        val capture = waitFor { shadowOf(main.get()).nextStartedActivityForResult }
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera app writes the photo where it was asked to and answers OK.
        val output = capture.intent.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        app.contentResolver.openOutputStream(output)!!.use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        main.pause()
        shadowOf(main.get()).receiveResult(capture.intent, Activity.RESULT_OK, null)
        main.resume()
        // The image dialog previews it; its send compresses and uploads it, and it reaches Ben's chat as a picture.
        val dialog = waitFor { main.get().supportFragmentManager.findFragmentByTag("dfImageSendingOptionsDialog") as? ImageSendingOptionsDialog }
        waitFor { dialog.view }.findViewById<android.view.View>(com.norverex.android.ViewIds.sendButtonId).performClick()
        runService(TaskService::class.java)
        runService(MultiMediaUploadService::class.java)
        val sent = waitFor { messages.observeMessages(benId).value.firstOrNull { it.originator == anaId && it.status == MessageStatus.FINISHED } }
        assertEquals(MimeType.JPEG, sent.mimeType)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theChatBarsEmojiButtonOpensItsTrayWhoseEmoticonGoesIntoTheBar() {
        val chat = openChatWithBen()
        waitFor { chat.chatViewModel.groupProfileOptions.value }
        val bar = chat.binding.inputBinding
        val tray = chat.binding.mediaTray
        // The emoji button opens the tray of emoticons; a tap on the first puts its code in the bar, and the button closes it.
        assertTrue(bar.emojiButton.isShown)
        bar.emojiButton.performClick()
        val smile = waitFor(Duration.ofMillis(20)) { tray.findViewById<android.widget.GridView>(com.norverex.android.ViewIds.media_tray_grid).getChildAt(0)?.takeIf { it.isShown } }
        // The frames a phone draws while the tray slides in (Robolectric draws none: each sets the window's frame time); the bar
        // then stands above the tray.
        val decor = main.get().window.decorView
        fun frames(name: String) = repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(decor, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis())
            StartTest.screenshot(decor, name)
        }
        fun top(view: android.view.View) = IntArray(2).also { view.getLocationOnScreen(it) }[1]
        frames("chat-emoji-tray")
        assertTrue(top(bar.root) + bar.root.height <= top(tray))
        smile.performClick()
        assertEquals(":) ", bar.messageInput.text.toString())
        bar.emojiButton.performClick()
        frames("chat-emoji-tray-closed")
        assertFalse(tray.isShown)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGifTheKeyboardPutsIntoTheChatBarIsSentAsItIsWithItsOwnType() {
        val chat = openChatWithBen()
        waitFor { chat.chatViewModel.groupProfileOptions.value }

        // The keyboard (the host's part) puts a GIF from its GIF tab into the bar's field, which takes images: it commits it
        // as rich content through the field's input connection, served by its own provider.
        val input = chat.binding.inputBinding.messageInput
        assertTrue(input.isShown)
        val gif = File(app.cacheDir, "moving.gif").apply {
            ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB).apply {
                createGraphics().run { color = java.awt.Color(0x2E7D32); fillRect(0, 0, 64, 48) }
            }, "gif", this)
        }
        val served = Uri.parse("content://keyboard.gifs/moving.gif").also { shadowOf(app.contentResolver).registerInputStream(it, gif.inputStream()) }
        val editor = EditorInfo()
        val connection = input.onCreateInputConnection(editor)!!
        assertTrue("image/gif" in EditorInfoCompat.getContentMimeTypes(editor))
        assertTrue(InputConnectionCompat.commitContent(connection, editor, InputContentInfoCompat(served, ClipDescription("moving", arrayOf("image/gif")), null),
            InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null))

        // The image dialog previews it, not editable; its send goes straight to the upload.
        val dialog = waitFor { main.get().supportFragmentManager.findFragmentByTag("dfImageSendingOptionsDialog") as? ImageSendingOptionsDialog }
        PickedPhoto.waitForColour(waitFor { dialog.view?.findViewById<ImageView>(com.norverex.android.ViewIds.previewImageId) }, 0xFF2E7D32.toInt())
        StartTest.screenshot(waitFor { dialog.dialog?.window?.decorView }, "chat-keyboard-gif")
        waitFor { dialog.view?.findViewById<android.view.View>(com.norverex.android.ViewIds.sendButtonId)?.takeIf { it.isShown } }.performClick()
        runService(MultiMediaUploadService::class.java)

        val sent = waitFor { messages.observeMessages(benId).value.firstOrNull { it.originator == anaId && it.status == MessageStatus.FINISHED } }
        assertEquals(MimeType.GIF, sent.mimeType)
        assertTrue(gif.readBytes().contentEquals(File(URI(sent.data.toString(Charsets.UTF_8))).readBytes()))
    }

    @Test
    fun aGifTheKeyboardPutsIntoTheChatBarThatCanNoLongerBeOpenedShowsTheLoadFailure() {
        val chat = openChatWithBen()
        waitFor { chat.chatViewModel.groupProfileOptions.value }

        // The keyboard's provider no longer has the GIF it commits.
        val input = chat.binding.inputBinding.messageInput
        assertTrue(input.isShown)
        val gone = Uri.parse("content://keyboard.gifs/gone.gif").also {
            shadowOf(app.contentResolver).registerInputStreamSupplier(it) { throw java.io.FileNotFoundException("gone.gif") }
        }
        val editor = EditorInfo()
        assertTrue(InputConnectionCompat.commitContent(input.onCreateInputConnection(editor)!!, editor,
            InputContentInfoCompat(gone, ClipDescription("gone", arrayOf("image/gif")), null), 0, null))

        val failure = app.getString(com.norverex.android.StringResources.imageLoadFailed)
        waitFor { failure.takeIf { org.robolectric.shadows.ShadowToast.showedToast(it) } }
    }

    @Test
    fun aGroupsChatOpenedToBeJoinedMakesTheUserAMember() {
        val cats = server.data.createGroup("Cats", ben.id)
        signIn()
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)

        // The guide opens the group's chat with auto-join; the chat joins it once on screen.
        ActivityMain.startChatWithAutoJoin(main.get(), ContactableIdentifier(cats.id, true), true)
        main.newIntent(shadowOf(main.get()).nextStartedActivity)
        waitFor { (main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag") as? FragmentChat)?.takeIf { it.binding != null } }
        waitFor { server.data.members(cats.id)[ana.id] }
    }

    @Test
    fun aLockedGroupsChatOpenedToBeJoinedAsksItsPasswordAndJoinsWithIt() {
        val cats = server.data.createGroup("Cats", ben.id)
        server.data.lock(cats.id, "meow")
        signIn()
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        ActivityMain.startChatWithAutoJoin(main.get(), ContactableIdentifier(cats.id, true), true)
        main.newIntent(shadowOf(main.get()).nextStartedActivity)

        // The join without a password is refused; the chat asks for it, and the one entered joins the group.
        val prompt = waitFor { (main.get().supportFragmentManager.findFragmentByTag(GroupJoinDialog.TAG) as? GroupJoinDialog)?.dialog as? AlertDialog }
        assertEquals(null, server.data.members(cats.id)[ana.id])
        prompt.findViewById<android.widget.EditText>(com.norverex.android.ViewIds.passwordInputId)!!.setText("meow")
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { server.data.members(cats.id)[ana.id] }
    }

    @Test
    fun aGroupThatBannedTheUserRefusesTheChatsJoinAndTheChatShowsTheRefusal() {
        val cats = server.data.createGroup("Cats", ben.id)
        server.data.join(cats.id, ana.id, 4)
        signIn()
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        ActivityMain.startChatWithAutoJoin(main.get(), ContactableIdentifier(cats.id, true), true)
        main.newIntent(shadowOf(main.get()).nextStartedActivity)

        // The server refuses a banned user's join; the chat shows its reason, and she stays banned.
        val shown = waitFor { (main.get().supportFragmentManager.findFragmentByTag("fChat") as? MessageDialogFragment)?.dialog }
        assertEquals("You are banned from this group.", shadowOf(shown as android.app.AlertDialog).message)
        assertEquals(4, server.data.members(cats.id)[ana.id])
    }

    @Test
    fun theChatsAppBarShowsTheOtherUsersNameAndOpensHisProfile() {
        val chat = openChatWithBen()
        // The app bar shows the chat's name once its profile loads; tapping the bar opens that profile.
        val bar = waitFor { composeRoots(chat.binding.composeBanner).firstOrNull()?.semanticsOwner?.unmergedRootSemanticsNode?.takeIf { "Ben" in it.texts() } }
        bar.all().first { it.config.getOrNull(SemanticsActions.OnClick) != null && "Ben" in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
        val opened = shadowOf(main.get()).nextStartedActivity
        assertEquals(ActivityUserProfileNavHost::class.java.name, opened.component!!.className)
        assertEquals(ben.id, opened.getLongExtra("USER_ID", 0))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGroupChatsAppBarHasTheMembersButtonWhichOpensTheGroupsMembers() {
        val lounge = server.data.createGroup("Lounge", ana.id)
        // Its stage is on, so the bar also holds the stage button and the overflow.
        server.stage.openStage(lounge.id, 3)
        val chat = openChat(lounge.id, true)

        // The app bar shows the members button once the group's profile loads; it opens the group's members list.
        val label = app.getString(R.string.group_members)
        val button = waitFor { composeRoots(chat.binding.composeBanner).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(label) } }
        // On the default 320 dp screen the group's name shows whole, not cut to "…", beside the Profile button's one-line word.
        waitFor { chat.binding.headerBinding.root.takeIf { it.visibility == android.view.View.VISIBLE } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val title = composeRoots(chat.binding.composeBanner).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .single { it.config.getOrNull(SemanticsProperties.TestTag) == "tag_title" && "Lounge" in it.texts() }
        StartTest.screenshot(main.get().window.decorView, "chat-group-bar")
        val layouts = ArrayList<androidx.compose.ui.text.TextLayoutResult>().also { title.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(it) }
        assertFalse(layouts.single().isLineEllipsized(0))
        val profile = chat.requireView().findViewById<TextView>(com.norverex.android.ViewIds.profileButton)
        assertTrue(profile.isShown && profile.layout.lineCount == 1 && profile.layout.getEllipsisCount(0) == 0)
        generateSequence(button) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        val opened = shadowOf(main.get()).nextStartedActivity
        assertEquals(ActivityMembers::class.java.name, opened.component!!.className)
        assertEquals(lounge.id, opened.getLongExtra("GROUP_ID", 0))
    }

    @Test
    fun aTapOnASendersNameInAGroupChatOpensHisContactSheet() {
        val lounge = server.data.createGroup("Lounge", ana.id)
        server.data.join(lounge.id, ben.id, 0)
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        StandInClient.sendMessage(bens, benId, ContactableIdentifier(lounge.id, true), "hello all")
        val chat = openChat(lounge.id, true)

        // Ben's name heads his message; a tap on it opens his contact sheet over the chat, whose owner's action makes him a
        // moderator of the group.
        val name = waitFor { composeRoots(chat.binding.composeView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && it.texts() == listOf("Ben") } }
        name.config[SemanticsActions.OnClick].action!!.invoke()
        waitFor { chat.childFragmentManager.fragments.firstOrNull { it is com.norverex.android.gui.dialog.ContactBottomSheetDialog }?.view
            ?.let { sheet -> all(sheet).filterIsInstance<com.norverex.android.gui.widget.BottomSheetActionWidget>().firstOrNull { widget ->
                widget.visibility == android.view.View.VISIBLE && all(widget).any { (it as? TextView)?.text == "Make moderator" } } } }.performClick()
        assertEquals(2, waitFor { server.data.members(lounge.id)[ben.id]?.takeIf { it == 2 } })
        bens.disconnectSocket2()
    }

    /** Ben sends Ana an image link, as the app's upload sends a photo once it is stored. */
    private fun sendImageLink(bens: SocketConnection, url: String) {
        val request = RequestMessageSend2(Message2.Outbound(Instant.EPOCH, anaId, benId, MimeType.NORVEREX_IMAGE_LINK,
            url.toByteArray(), null, null, null, "f-$url", null, MessageStatus.PENDING))
        val answers = LinkedBlockingQueue<MessageSendResponse>()
        val callback = ResponseCallback<MessageSendResponse?, RequestMessageSend2> { response, _ -> response.data?.let { answers.add(it) } }
        bens.send(request, MessageSendAck(request, callback))
        waitFor { answers.poll() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anImageTappedInTheChatOpensTheChatsGalleryAtItAndItsBackButtonClosesIt() {
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        val chat = openChatWithBen()
        waitFor { chat.chatViewModel.groupProfileOptions.value }
        sendImageLink(bens, "http://localhost:9/first.png")
        sendImageLink(bens, "http://localhost:9/second.png")
        waitFor { messages.observeMessages(benId).value.takeIf { it.size == 2 } }

        // A tap on the older image (its address shows until it loads) opens the gallery with the chat and that image's time.
        val image = waitFor { composeRoots(chat.binding.composeView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "http://localhost:9/first.png" } } }
        generateSequence(image) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val opened = waitFor { shadowOf(main.get()).nextStartedActivity }
        assertEquals(ImageGalleryActivity::class.java.name, opened.component!!.className)

        // The gallery shows the chat's images, newest first, at the tapped one; its back button closes it.
        val gallery = Robolectric.buildActivity(ImageGalleryActivity::class.java, opened).setup()
        val model = ViewModelProvider(gallery.get())[ImageGalleryViewModelImpl::class.java]
        assertEquals(1, waitFor { model.savingProgress.value })
        val screen = gallery.get().window.decorView
        waitFor { composeTexts(screen).takeIf { "Images" in it } }
        StartTest.screenshot(screen, "image-gallery")
        composeRoots(screen).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .first { "Back" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }.let { back ->
                generateSequence(back) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(gallery.get().isFinishing)
        gallery.pause().stop().destroy()
        bens.disconnectSocket2()
    }
    @Test
    fun aLongPressOnAGroupMessageOpensItsActionSheetWhoseTippingRowTipsTheMessage() {
        val lounge = server.data.createGroup("Lounge", ben.id)
        server.data.join(lounge.id, ana.id, 0)
        server.data.defineCharm(7, "Rose", 25)
        server.data.starCharm(7)
        server.services.grantCredits(ana.id, 100)
        val loungeId = ContactableIdentifier(lounge.id, true)
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        StandInClient.sendMessage(bens, benId, loungeId, "tip me")
        val chat = openChat(lounge.id, true)

        // The group's chat, opened from the main screen, shows its history; a long press on Ben's message there opens its action sheet.
        val message = waitFor { composeRoots(chat.binding.composeView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { it.config.getOrNull(SemanticsActions.OnLongClick) != null && "tip me" in it.texts() } }
        message.config[SemanticsActions.OnLongClick].action!!.invoke()
        val sheet = waitFor { chat.childFragmentManager.findFragmentByTag("MessageActionBottomSheet") as? MessageActionBottomSheet }
        val row = waitFor { sheet.view?.let { all(it).filterIsInstance<BottomSheetTippingWidget>().firstOrNull() } }

        // Its tipping row offers the starred rose; a tap, confirmed, tips Ben's message from Ana's credits.
        val rose = waitFor { (0 until row.binding.contentLayout.childCount).map { row.binding.contentLayout.getChildAt(it) as StoreItemView }.firstOrNull { it.isClickable } }
        rose.performClick()
        val confirm = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val sent = messages.observeMessages(loungeId).value.single { it.originator == benId }
        val tally = waitFor { server.data.tallyOf(lounge.id, "message", sent.timestamp.toEpochMicros()).takeIf { it.isNotEmpty() } }
        assertEquals(mapOf(7 to listOf(1L, 25L)), tally)
        assertEquals(75L, waitFor { server.services.creditsOf(ana.id).takeIf { it == 75L } })
        bens.disconnectSocket2()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTippedGroupMessagesTipsShowTheirCountAsTipsComeAndOpenItsDetailsWithEachTipperAndAmount() {
        val lounge = server.data.createGroup("Lounge", ben.id)
        server.data.join(lounge.id, ana.id, 0)
        server.data.defineCharm(7, "Rose", 25)
        server.data.defineCharm(8, "Star", 40)
        val loungeId = ContactableIdentifier(lounge.id, true)
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, ben.email, "b") }
        val sent = StandInClient.sendMessage(bens, benId, loungeId, "tip me")
        // Each tipper tips Ben's message through the app's tip request from his credits.
        fun tip(name: String, tip: Tip) {
            val tipper = AppSignIn.register(name, "p")
            server.services.grantCredits(tipper.id, 100)
            val phone = StandInClient.connect(app, server.url(), name).also { StandInClient.signIn(it, tipper.email, "p") }
            val request = RequestTipAdd(ben.id, lounge.id, listOf(tip), TipContextMessage(sent.timestamp))
            phone.send(request, EmptyResponseHandler(request, null))
            waitFor { server.data.tallyOf(lounge.id, "message", sent.timestamp)[tip.id] }
            phone.disconnectSocket2()
        }
        val chat = openChat(lounge.id, true)

        // While the chat is open, Cid tips two roses, then Dee a star: the message shows its tips' count as they come; a tap opens
        // their details: each tipper with the charm's count and credits, most first.
        waitFor { composeTexts(chat.binding.composeView).takeIf { "tip me" in it } }
        fun tips(count: String) = waitFor { composeRoots(chat.binding.composeView).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
            .firstOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.config.getOrNull(SemanticsActions.OnLongClick) == null
                && n.texts().singleOrNull() == count && n.parent?.children.orEmpty().any { "tip me" in it.texts() } } }
        tip("Cid", Tip(7, 2))
        tips("2")
        tip("Dee", Tip(8, 1))
        tips("3").config[SemanticsActions.OnClick].action!!.invoke()
        val details = waitFor { chat.childFragmentManager.findFragmentByTag(MessageTipDetailDialogFragment.TAG)?.view }
        val rows = waitFor { details.findViewById<RecyclerView>(com.norverex.android.ViewIds.dialog_list)
            .let { list -> (0 until list.childCount).map { all(list.getChildAt(it)).filterIsInstance<TextView>().map { v -> v.text.toString() } } }
            .takeIf { it.size == 2 } }
        assertEquals(listOf(listOf("Cid", "50", "×2"), listOf("Dee", "40", "×1")), rows)
        // Each row shows its charm's image, as the stand-in serves it.
        val list = details.findViewById<RecyclerView>(com.norverex.android.ViewIds.dialog_list)
        for ((row, charm, id) in listOf(Triple(0, "Rose", 7), Triple(1, "Star", 8))) {
            PickedPhoto.waitForColour(all(list.getChildAt(row)).filterIsInstance<ImageView>().single { it.contentDescription == charm },
                0xFF000000.toInt() or chatserver.WallpaperState.imageColour("charm$id"))
        }
        // Its header's total and each top charm's count and credits stand apart.
        val boxes = waitFor { (listOf(details.findViewById<TextView>(com.norverex.android.R.id.dialog_total)) +
            all(details.findViewById(com.norverex.android.ViewIds.dialog_secondary_list)).filterIsInstance<TextView>().filter { it.text.isNotEmpty() })
            .map { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
            .takeIf { it.size == 5 && it.none { box -> box.isEmpty } } }
        assertTrue(boxes.withIndex().all { (i, a) -> boxes.drop(i + 1).none { android.graphics.Rect.intersects(a, it) } })
        // The header prices each top charm at what its tips cost, as the rows do: the roses 50, the star 40.
        val header = details.findViewById<RecyclerView>(com.norverex.android.ViewIds.dialog_secondary_list)
        assertEquals(listOf(listOf("×2", "50"), listOf("×1", "40")), (0 until header.childCount)
            .map { all(header.getChildAt(it)).filterIsInstance<TextView>().map { v -> v.text.toString() }.filter { t -> t.isNotEmpty() } })
        StartTest.screenshot(waitFor { (chat.childFragmentManager.findFragmentByTag(MessageTipDetailDialogFragment.TAG) as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView }, "chat-tip-details")
        bens.disconnectSocket2()
    }

    @Test
    fun theChatBarsTalkButtonDraggedPastItsMiddleLocksTheGroupsVoiceMessagingAndDraggedBackOrDisabledItIsOff() {
        val cats = server.data.createGroup("Cats", ben.id)
        signIn()
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        ActivityMain.startChatWithAutoJoin(main.get(), ContactableIdentifier(cats.id, true), true)
        main.newIntent(shadowOf(main.get()).nextStartedActivity)
        val chat = waitFor { (main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag") as? FragmentChat)?.takeIf { it.binding != null } }
        waitFor { chat.chatViewModel.groupProfileOptions.value }
        val card = chat.binding!!.inputBinding.recorderBinding.pushToTalkButton.findViewById<androidx.cardview.widget.CardView>(com.norverex.android.R.id.card_item_card)
        fun drag(from: Float, to: Float) {
            for ((action, x) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)) {
                card.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 0f, 0))
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Released past the middle, the button locks: the group's voice messaging is on and the button shows it.
        drag(0f, 200f)
        assertTrue(chat.chatViewModel.isGroupMessagingEnabled())
        assertEquals(0xFF43A047.toInt(), card.cardBackgroundColor.defaultColor)
        // Dragged back before the middle, it is off again.
        drag(200f, 0f)
        assertFalse(chat.chatViewModel.isGroupMessagingEnabled())
        assertEquals(0xFF757575.toInt(), card.cardBackgroundColor.defaultColor)
        // With push-to-talk turned off for the chat, a locked button turns nothing on and stays idle.
        chat.chatViewModel.pttEnabledFlow.value = true
        drag(0f, 200f)
        assertFalse(chat.chatViewModel.isGroupMessagingEnabled())
        assertEquals(0xFF757575.toInt(), card.cardBackgroundColor.defaultColor)
    }

    @Test
    fun aTipHandedToTheChatsTickerShowsInItsRowForItsTurnAndTheTickerThenHides() {
        val chat = openChatWithBen()
        // Frames run only as the test moves the clock: the ticker's scrolling animator otherwise moves the clock frame by frame
        // through its whole show-and-hide cycle within one looper step.
        ShadowChoreographer.setPaused(true)
        val ticker = chat.binding.tipTicker
        assertEquals(android.view.View.INVISIBLE, ticker.visibility)
        // The chat view model hands the ticker a tip's text as its app bar actions; the ticker shows it in its row.
        chat.chatViewModel.appBarActions.value = AppBarActionsViewState(listOf(TipTickerWidget.TipTickerItem("Ben tipped 3 Roses")))
        fun rows() = all(ticker).filterIsInstance<TextView>().map { it.text.toString() }
        waitFor(Duration.ofMillis(50)) { rows().takeIf { "Ben tipped 3 Roses" in it } }
        assertEquals(android.view.View.VISIBLE, ticker.visibility)
        // After its turn (a second) the tip leaves the row and, with none queued, the ticker hides.
        waitFor(Duration.ofMillis(50)) { ticker.takeIf { it.visibility == android.view.View.GONE } }
        assertFalse("Ben tipped 3 Roses" in rows())
        ShadowChoreographer.setPaused(false)
    }

    private fun all(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())
}
