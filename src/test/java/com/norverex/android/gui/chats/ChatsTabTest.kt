package com.norverex.android.gui.chats

import com.norverex.android.util.noAnalytics
import com.norverex.android.util.linkRouter
import androidx.room.Room
import com.norverex.android.dialogqueue.DialogQueueManagerFactory
import com.norverex.android.dialogqueue.DialogQueueViewModel
import com.norverex.android.gui.pages.FragmentPageContainer
import com.norverex.android.gui.pages.PagesWiring
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.service.RemoteConfig
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics.InfoSheetCallbacks
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.preferences.Clearable
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.message.UnreadCountersRepo
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.gui.activity.ActivityComponentFactoryImpl
import com.norverex.android.gui.activity.ActivityComponentProvider
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.activity.MainActivityMembersInjector
import com.norverex.android.gui.activity.viewmodel.ActivityMainViewModelImpl
import com.norverex.android.gui.dialog.UmbDataStore
import com.norverex.android.gui.dialog.UmbDialogs
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle
import com.norverex.android.gui.util.ToastViewModelImpl
import com.norverex.android.service.SubscriberPreferences
import com.norverex.android.store.creditPurchaseViewModel
import com.norverex.android.ui.composeTexts
import com.norverex.android.util.DeepLinkRouter
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import dagger.android.AndroidInjector
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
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
 * The main screen's Chats tab (FragmentChats, ChatsViewModelImpl on the message store's chat list)
 * of a user signed in to the chat-server stand-in. Until the Dagger graph (P18) fills the
 * application's injector, this fills it with the screens' members injectors and the built pieces.
 */
@RunWith(RobolectricTestRunner::class)
class ChatsTabTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val io = Dispatchers.IO
    private val scopes = DefaultCoroutineScopeProvider()
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val ben = server.state.register("ben@example.org", "b", "Ben")
    private val cleo = server.state.register("cleo@example.org", "c", "Cleo")
    private val me = MutableStateFlow(Subscriber.create(ana.id, ""))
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
    private val queue = DialogQueueImpl(app, scopes, profile)
    private val chats = ChatsTabWiring(app, connection, acks, login, events, profile, queue, server.url())
    private val analytics = noAnalytics
    private val router = linkRouter(app, connection, events, profile, analytics)
    private lateinit var main: ActivityController<ActivityMain>
    private val pages by lazy {
        PagesWiring(app, connection, login, events, profile, analytics, router, InfoSheetsManager(RemoteConfig(scopes, io),
            Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(), app, login, scopes, io, queue), scopes, server.url(), "phone1")
    }

    init {
        SingletonProvider(events, login, cognito)
        StandInClient.connect(connection)
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }
            .set(app, AndroidInjector<Any> {
                when (it) {
                    is ActivityMain -> injectMain(it)
                    is FragmentPageContainer -> pages.inject(it)
                    else -> chats.inject(it as FragmentChats)
                }
            })
    }

    @After
    fun tearDown() {
        // The screen goes with its compositions and view models (their scopes' loops end with them).
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        connection.disconnectSocket2()
        server.stop()
    }

    /** The main screen's members, as MainActivityMembersInjector sets them. */
    private fun injectMain(screen: ActivityMain) {
        val unread = UnreadCountersRepo(chats.spamFilter, chats.conversations)
        MainActivityMembersInjector.injectViewModelFactory(screen, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
                ActivityMainViewModelImpl::class.java -> ActivityMainViewModelImpl(app, null, object : Clearable {
                    override fun clear() {}
                }, SubscriberPreferences(app), ConnectionStateHolder(app))
                ToastViewModelImpl::class.java -> ToastViewModelImpl(app)
                DialogQueueViewModel::class.java -> DialogQueueManagerFactory.newDialogQueueManager(queue, router)
                else -> creditPurchaseViewModel(app, server.url(), connection, login, events, profile)
            })!!
        })
        MainActivityMembersInjector.injectLoginManager(screen, login)
        MainActivityMembersInjector.injectConnectionManager(screen, events)
        MainActivityMembersInjector.injectProfileManager(screen, profile)
        MainActivityMembersInjector.injectMessageManager(screen, unread)
        MainActivityMembersInjector.injectUtilHelper(screen, router)
        MainActivityMembersInjector.injectDialogQueue(screen, queue)
        MainActivityMembersInjector.injectCreditPurchaseHelper(screen, BillingLifecycle.getInstance(app))
        MainActivityMembersInjector.injectDialogManager(screen, UmbDialogs(analytics, router, app.norverexPreferences, queue,
            UmbDataStore(PreferenceStoreFactoryImpl(app, io), io, scopes), scopes, io))
        MainActivityMembersInjector.injectActivityComponentFactory(screen,
            ActivityComponentFactoryImpl.createProvider(ActivityComponentProvider.create({ unread }, { null })).get())
    }

    private fun signIn() {
        val answers = LinkedBlockingQueue<Int>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "secret", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response.code) }
        })
        assertEquals(200, waitFor { answers.poll() })
    }

    /** The chats the tab lists, in its order, once both are there. */
    private fun listed() = waitFor {
        composeTexts(main.get().window.decorView).filter { it == "Ben" || it == "Cleo" }.takeIf { it.size == 2 }
    }

    @Test
    fun theChatsTabListsTheChatsByTheirLastMessageAndANewMessageMovesItsChatToTheTop() {
        val anaId = ContactableIdentifier(ana.id, false)
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, "ben@example.org", "b") }
        // Ben wrote three minutes ago, Cleo two (the list keeps chats active in the last minute as they are).
        val now = System.currentTimeMillis() * 1000
        server.messages.addPrivateText(ben.id, ana.id, "hi Ana", now - 180_000_000)
        server.messages.addPrivateText(cleo.id, ana.id, "hello from Cleo", now - 120_000_000)
        signIn()

        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        assertEquals(listOf("Cleo", "Ben"), listed())

        StandInClient.sendMessage(bens, ContactableIdentifier(ben.id, false), anaId, "are you there?")
        assertEquals(listOf("Ben", "Cleo"), waitFor { listed().takeIf { it.first() == "Ben" } })
        bens.disconnectSocket2()
    }
}
