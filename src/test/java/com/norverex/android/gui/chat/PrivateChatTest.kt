package com.norverex.android.gui.chat

import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.R
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.message.ConversationSlowModeRepo
import com.norverex.android.base.model.message.storage.MessageDatabase
import com.norverex.android.base.model.message2.MessageHandlerFactory
import com.norverex.android.base.model.message2.MessageServiceFactory
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.interactor.ConversationInteractorFactory
import com.norverex.android.base.model.message2.interactor.ConversationListInteractorFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.PresenceManager as PresenceCache
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.spamfilter.SpamFilterControllerFactory
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.databinding.ChatBarBinding
import com.norverex.android.datastore.ApplicationDataStoreFactory
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.controller.message.ConversationListControllerFactory
import com.norverex.core.controller.message.ConversationListControllerProvider
import com.norverex.core.controller.message.MessageControllerFactory
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A private chat's view model (ChatViewModel) on the message store of a user signed in to the
 * chat-server stand-in: the texts typed in the chat bar (ChatBarBinding, its handler the view model) are sent, and the other user's reply
 * reaches the chat. (The chat screen, FragmentChat, is still a placeholder: see the README.)
 */
@RunWith(RobolectricTestRunner::class)
class PrivateChatTest {
    private val app = RuntimeEnvironment.getApplication()
    private val io = Dispatchers.IO
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val ben = server.state.register("ben@example.org", "pw", "Ben")
    private val anaId = ContactableIdentifier(ana.id, false)
    private val benId = ContactableIdentifier(ben.id, false)
    private val me = MutableStateFlow(Subscriber.create(ana.id, ""))
    private val profile = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = me
        override fun isActive() = true
    }
    private val connection = StandInClient.open(app, server.url(), "phone1")
    private val benClient = StandInClient.open(app, server.url(), "phone2")
    private val cognito = ConnectionProviderFactory.provideConnection(connection).let {
        CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(it, Regions.US_EAST_1), it)
    }
    private val acks = AckRequestFactory(ConversationListDataFactory(), cognito)
    private val login = LoginControllerFactory.newInstance(connection, acks, app) { "push-token" }
    private val events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val presence = PresenceCache(login, connection)
    private val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, io),
        login, events, listOf(presence))
    private val groupRepo = GroupRepo(null, connection, events, io,
        listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))
    private val groups = GroupListRepo(events, profile, connection, groupRepo)
    private val spamFilter = SpamFilterControllerFactory.newInstance(ContactListRepo(events, profile, connection, subscribers, presence),
        connection, profile, events)
    private val db = Room.inMemoryDatabaseBuilder(app, MessageDatabase::class.java).allowMainThreadQueries().build()
    private val conversations = MessageHandlerFactory.newInstance(profile, login, events, spamFilter, db, groups, DefaultCoroutineScopeProvider(), io)
    private val messages = MessageServiceFactory.newInstance(
        app, events, login, connection, profile, db, conversations, spamFilter, groupRepo, groups,
        ConversationListInteractorFactory.newInstance(ConversationInteractorFactory.newInstance(groupRepo, subscribers)),
        ConversationSlowModeRepo(db, login), DefaultCoroutineScopeProvider(), io
    )
    private val stage = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AudioStageInternal::class.java)) { _, _, _ -> null } as AudioStageInternal

    init {
        SingletonProvider(events, login, cognito)
        MessageControllerFactory.newInstance(connection, acks, profile, login, messages, null, null,
            ConversationListControllerProvider.create(ConversationListControllerFactory({ messages }, { conversations }, { profile })).get(),
            events, ConnectionStateHolder(app))
        StandInClient.connect(connection)
        StandInClient.connect(benClient)
        assertEquals(200, StandInClient.signIn(benClient, "ben@example.org", "pw").getInt("code"))
        val answers = LinkedBlockingQueue<Int>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "secret", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response.code) }
        })
        assertEquals(200, waitFor { answers.poll() })
    }

    @After
    fun tearDown() {
        connection.disconnectSocket2()
        benClient.disconnectSocket2()
        server.stop()
    }

    private fun chat() = messages.observeMessages(benId).value

    @Test
    fun textsWrittenInTheChatBarAreSentAndTheReplyArrives() {
        val settings = ApplicationDataStoreFactory.newInstance(app, PreferenceStoreFactoryImpl(app, io), io, DefaultCoroutineScopeProvider())
        val viewModel = ChatViewModel(profile, settings, messages, stage)
        viewModel.setContactable(Subscriber.create(ben.id, ""))

        val bar = DataBindingUtil.inflate<ChatBarBinding>(LayoutInflater.from(app), R.layout.chat_bar, null, false)
        bar.setChatEventHandler(viewModel)
        bar.lifecycleOwner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        fun type(text: String) {
            bar.messageInput.setText(text)
            bar.executePendingBindings()
        }

        // The send button with nothing but blanks in the bar is off and sends nothing.
        type("  ")
        assertFalse(bar.sendButton.isEnabled)
        bar.sendButton.performClick()
        for (text in listOf("hello", "how are you?")) {
            type(text)
            assertTrue(bar.sendButton.isEnabled)
            bar.sendButton.performClick()
            bar.executePendingBindings()
            assertEquals("", bar.messageInput.text.toString())
        }
        val sent = waitFor { chat().takeIf { it.size == 2 && it.all { m -> m.status == MessageStatus.FINISHED } } }
        assertEquals(listOf("hello", "how are you?"), sent.map { it.data.toString(Charsets.UTF_8) })
        assertEquals(listOf(anaId, anaId), sent.map { it.originator })

        StandInClient.sendMessage(benClient, benId, anaId, "fine, thanks")
        val all = waitFor { chat().takeIf { it.size == 3 } }
        assertEquals("fine, thanks", all.last().data.toString(Charsets.UTF_8))
        assertEquals(benId, all.last().originator)
    }
}
