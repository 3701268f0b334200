package com.norverex.android.gui.chat.edithistory

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.playback.PlaybackListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.message2.DraftMessage
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.model.message2.toOutboundMessage
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.tip.TipService
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.datastore.ApplicationDataStoreFactory
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.gui.chats.ChatsTabWiring
import com.norverex.android.ui.composeTexts
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.model.message.MessagePreviewService
import com.norverex.core.util.toEpochMicros
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A group message's edit history (EditHistoryDialogFragment), opened as the message's action sheet opens it, for its
 * sender signed in to the chat-server stand-in: the versions the server keeps of the message (its original, and one
 * per update: here its deletion through the message store, as the sheet's delete sends it).
 */
@RunWith(RobolectricTestRunner::class)
class EditHistoryTest {
    /** The screen that the action sheet shows the dialog on; it injects the dialog as its Dagger injector (P18) is to. */
    class Host : AppCompatActivity(), HasAndroidInjector {
        lateinit var inject: (EditHistoryDialogFragment) -> Unit
        override fun androidInjector() = AndroidInjector<Any> { inject(it as EditHistoryDialogFragment) }
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val io = Dispatchers.IO
    private val scopes = DefaultCoroutineScopeProvider()
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val lounge = ContactableIdentifier(server.data.createGroup("Lounge", ana.id).id, true)
    private val me = MutableStateFlow(Subscriber(ana.id, "", name = "Ana"))
    private val profile = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val cognito = ConnectionProviderFactory.provideConnection(connection)
        .let { CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it) }
    private val acks = AckRequestFactory(ConversationListDataFactory(), cognito)
    private val login = LoginControllerFactory.newInstance(connection, acks, app) { "push-token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val chats = ChatsTabWiring(app, connection, acks, login, events, profile, DialogQueueImpl(app, scopes, profile), server.url())
    private lateinit var host: ActivityController<Host>

    init {
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        assertEquals(200, StandInClient.signIn(connection, ana.email, "secret")!!.getInt("code"))
    }

    @After
    fun tearDown() {
        host.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connection.disconnectSocket2()
        server.stop()
    }

    /** The dialog's members, as EditHistoryFragmentMembersInjector sets them; its view model as its factory builds it. */
    private fun inject(dialog: EditHistoryDialogFragment) {
        // The voice playback (app/playback/PlaybackViewModel) is pending: the view model only pauses and releases it.
        val playback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlaybackListener::class.java)) { _, _, _ -> null } as PlaybackListener
        val settings = ApplicationDataStoreFactory.newInstance(app, PreferenceStoreFactoryImpl(app, io), io, scopes)
        val previews = MessagePreviewService(app, chats.groupRepo, scopes, io)
        EditHistoryFragmentMembersInjector.injectMessageStore(dialog, previews)
        EditHistoryFragmentMembersInjector.injectViewModelFactory(dialog, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(EditHistoryViewModelFactory.newInstance(
                settings, chats.messages, playback, previews, chats.presenters(settings, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TipService::class.java)) { _, _, _ -> null } as TipService), io))!!
        })
    }

    /** Ana's text in the group, sent through the message store and taken by the server. */
    private fun sendToLounge(text: String) = DraftMessage(lounge, MimeType.PLAIN_TEXT, text.toByteArray()).toOutboundMessage(ana.id).let { out ->
        chats.messages.insertOutboundMessage(lounge, out)
        waitFor { chats.messages.observeMessages(lounge).value.firstOrNull { it.status == MessageStatus.FINISHED } }
    }

    /** Opens the message's edit history as the action sheet does (EditHistoryDialogFragment.show with the message's ids). */
    private fun openHistory(timestampMicros: Long): EditHistoryDialogFragment {
        host = Robolectric.buildActivity(Host::class.java).apply { get().inject = ::inject }.setup()
        EditHistoryDialogFragment.show(host.get().supportFragmentManager,
            EditHistoryDialogFragment.ShowEditHistoryParams(lounge, timestampMicros, true))
        return waitFor { host.get().supportFragmentManager.findFragmentByTag(EditHistoryDialogFragment.TAG) as? EditHistoryDialogFragment }
    }

    private fun shown(dialog: EditHistoryDialogFragment) = composeTexts(dialog.binding.includedToolbar.composeView)

    @Test
    fun aDeletedGroupMessagesHistoryListsItsOriginalAndTheDeletion() {
        val sent = sendToLounge("hello lounge")
        // The sender deletes it, as the message sheet's delete calls the store.
        chats.messages.markReadUpTo(lounge, sent.timestamp)
        waitFor { chats.messages.getMessage(lounge, sent.timestamp)?.takeIf { it.metadata?.isDeleted == true } }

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
