package com.norverex.android.gui.chat

import android.Manifest
import com.norverex.android.base.model.charm.storage.CharmRepo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewRootImpl
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import app.preferences.Clearable
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.NorverexApplication
import com.norverex.android.ViewIds
import com.norverex.android.android.widget.recordbutton.RecordButtonFactory
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.TokenStore
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.message.UnreadCountersRepo
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.base.util.ConnectionStateHolder
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.di.ViewModelFactory
import com.norverex.android.dialogqueue.DialogQueueImpl
import com.norverex.android.dialogqueue.DialogQueueManagerFactory
import com.norverex.android.dialogqueue.DialogQueueViewModel
import com.norverex.android.gui.activity.ActivityComponentFactoryImpl
import com.norverex.android.gui.activity.ActivityComponentProvider
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.activity.MainActivityMembersInjector
import com.norverex.android.gui.activity.viewmodel.ActivityMainViewModelImpl
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.gui.chats.ChatsTabWiring
import com.norverex.android.gui.chats.FragmentChats
import com.norverex.android.gui.dialog.UmbDataStore
import com.norverex.android.gui.dialog.UmbDialogs
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle
import com.norverex.android.gui.pages.FragmentPageContainer
import com.norverex.android.gui.pages.PagesWiring
import com.norverex.android.gui.serverselection.model.ServerSelectionModel_Factory
import com.norverex.android.gui.util.ToastViewModelImpl
import com.norverex.android.infosheets.InfoSheetsDatabase
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.notification.GroupEventNotificationScheduler
import com.norverex.android.service.MultiMediaUploadService
import com.norverex.android.service.MultiMediaUploadServiceInjector
import com.norverex.android.service.NorverexEnvironmentFactory
import com.norverex.android.service.RemoteConfig
import com.norverex.android.service.SubscriberPreferences
import com.norverex.android.sound.SoundManager
import com.norverex.android.store.creditPurchaseViewModel
import com.norverex.android.util.CachingProxyHelper
import com.norverex.android.util.linkRouter
import com.norverex.android.util.message.MultiMediaMessageController
import com.norverex.android.util.noAnalytics
import com.norverex.android.util.screenshot.ScreenshotFlowHolder
import com.norverex.connection.RequestInfo
import com.norverex.connection.SocketListener
import com.norverex.android.StandInServerApplication
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.controller.group.GroupServiceImpl
import dagger.android.AndroidInjector
import java.lang.reflect.Proxy
import com.norverex.android.base.tip.TipService
import java.net.URL
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock

/**
 * The chat screen's voice recorder (VoiceMessageRecorderLayout with its record button and VMRecordViewModelImpl), for a
 * user signed in to the chat-server stand-in: a take recorded and sent reaches the other user; without the microphone
 * permission, the record button asks for it and records nothing.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceMessageTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val io = Dispatchers.IO
    private val scopes = DefaultCoroutineScopeProvider()
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val ben = server.state.register("ben@example.org", "b", "Ben")
    private val anaId = ContactableIdentifier(ana.id, false)
    private val benId = ContactableIdentifier(ben.id, false)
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
    private val router = linkRouter(app, connection, events, profile, noAnalytics)
    private val stage = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AudioStageInternal::class.java)) { _, m, _ ->
        if (m.returnType == androidx.lifecycle.LiveData::class.java) androidx.lifecycle.MutableLiveData<Any>() else null } as AudioStageInternal
    private val pages by lazy {
        PagesWiring(app, connection, login, events, profile, noAnalytics, router, InfoSheetsManager(RemoteConfig(scopes, io),
            Room.inMemoryDatabaseBuilder(app, InfoSheetsDatabase::class.java).build(), app, login, scopes, io, queue), scopes, server.url(), "phone1")
    }
    private lateinit var main: ActivityController<ActivityMain>
    private val uploads by lazy { MultiMediaMessageController(app, profile, chats.messages, chats.spamFilter, scopes, io) }
    private val sounds by lazy { SoundManager(app, CachingProxyHelper(app)) }

    init {
        SingletonProvider(events, login, cognito)
        NorverexEnvironmentFactory.newInstance(app, connection, ServerSelectionModel_Factory.newInstance(app, connection),
            EndpointUrlHolder(app), null, null, GroupEventNotificationScheduler(app), login, TokenStore(app))
        StandInServerApplication.closeAppConnection()
        StandInClient.connect(connection)
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }
            .set(app, AndroidInjector<Any> {
                when (it) {
                    is ActivityMain -> injectMain(it)
                    is FragmentChat -> injectChat(it)
                    is MultiMediaUploadService -> injectUpload(it)
                    is FragmentPageContainer -> pages.inject(it)
                    else -> chats.inject(it as FragmentChats)
                }
            })
    }

    @After
    fun tearDown() {
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        connection.disconnectSocket2()
        server.stop()
    }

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
        MainActivityMembersInjector.injectDialogManager(screen, UmbDialogs(noAnalytics, router, app.norverexPreferences, queue,
            UmbDataStore(PreferenceStoreFactoryImpl(app, io), io, scopes), scopes, io))
        MainActivityMembersInjector.injectActivityComponentFactory(screen,
            ActivityComponentFactoryImpl.createProvider(ActivityComponentProvider.create({ unread }, { null })).get())
    }

    private fun injectUpload(service: MultiMediaUploadService) {
        MultiMediaUploadServiceInjector.injectMessageController(service, uploads)
        MultiMediaUploadServiceInjector.injectMessageStore(service, chats.messages)
        MultiMediaUploadServiceInjector.injectIoDispatcher(service, io)
        MultiMediaUploadServiceInjector.injectApplication(service, app)
    }

    /** The chat screen's members, as its Dagger members injector (P18) is to set them; its recorder's view model as RecordButtonFactory makes it. */
    private fun injectChat(fragment: FragmentChat) {
        val settings = pages.settings
        injectChatScreen(fragment, chats, profile, BlockedListRepo(events, profile, connection, chats.subscribers), uploads, router,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(when (modelClass) {
                    ChatViewModel::class.java -> ChatViewModel(profile, settings, chats.messages, stage, chatJoin(app, chats, profile, GroupServiceImpl(connection, profile, noAnalytics, app, chats.groupRepo)), uploads,
                        chats.presenters(settings, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TipService::class.java)) { _, _, _ -> null } as TipService), Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TipService::class.java)) { _, _, _ -> null } as TipService)
                    BroadcastBarHandlerViewModel::class.java -> BroadcastBarHandlerViewModel(StageSessionOwner(ViewModelFactory(mutableMapOf())))
                    ScreenshotFlowHolder::class.java -> ScreenshotFlowHolder()
                    ToastViewModelImpl::class.java -> ToastViewModelImpl(app)
                    else -> RecordButtonFactory.newInstance(app, profile, sounds, uploads, queue)
                })!!
            })
        fragment.soundManager = sounds
    }

    /** Signs Ana in and opens her chat with Ben as the app does, through the main screen's start-chat intent. */
    private fun openChatWithBen(): FragmentChat {
        val answers = LinkedBlockingQueue<Int>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "secret", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response.code) }
        })
        assertEquals(200, waitFor { answers.poll() })
        main = Robolectric.buildActivity(ActivityMain::class.java).setup()
        ActivityMain.sendLoginFinished(app, false)
        ActivityMain.startChat(main.get(), ben.id, false)
        main.newIntent(shadowOf(main.get()).nextStartedActivity)
        val chat = waitFor { (main.get().supportFragmentManager.findFragmentByTag("fragment_chat_tag") as? FragmentChat)?.takeIf { it.binding != null } }
        waitFor { chat.chatViewModel.groupProfileOptions.value }
        return chat
    }

    private fun touch(view: View, action: Int, downTime: Long) =
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 0f, 0f, 0))

    @Test
    fun withoutTheMicrophonePermissionTheButtonAsksForItAndRecordsNothing() {
        val chat = openChatWithBen()
        val recorder = chat.binding.inputBinding.voiceRecorder
        val button = recorder.binding.recordButton.findViewById<View>(ViewIds.centerViewId)
        val down = SystemClock.uptimeMillis()
        touch(button, MotionEvent.ACTION_DOWN, down)
        // The button grows and asks for the microphone; it goes back to idle, and nothing records.
        val asked = waitFor(Duration.ofMillis(50)) { shadowOf(main.get()).lastRequestedPermission }
        assertTrue(Manifest.permission.RECORD_AUDIO in asked.requestedPermissions)
        assertEquals(105, asked.requestCode)
        waitFor(Duration.ofMillis(50)) { recorder.binding.recordButton.state.takeIf { it == 0 } }
        assertNull(sounds.recorder)
        touch(button, MotionEvent.ACTION_UP, down)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(sounds.recorder)
        assertTrue(chats.messages.observeMessages(benId).value.none { it.originator == anaId })
    }

    /** Runs the main looper as [span] passes: while recording, the waveform posts itself every turn, so the looper never idles. */
    private fun pass(span: Duration) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + span.toMillis()
        while (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10))
            repeat(50) { if (looper.nextScheduledTaskTime.toMillis() <= SystemClock.uptimeMillis()) looper.runOneTask() }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTakeRecordedAndSentReachesTheOtherUserAsAVoiceLink() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The host's player gives each take a length of two seconds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        val bens = StandInClient.connect(app, server.url(), "phone2").also { StandInClient.signIn(it, "ben@example.org", "b") }
        val chat = openChatWithBen()
        // The window manager shows the app's window, as Android does once the activity is visible (Robolectric leaves
        // it hidden): the recorder watches its take from then on.
        (chat.requireView().rootView.parent as ViewRootImpl).dispatchAppVisibility(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val recorder = chat.binding.inputBinding.voiceRecorder
        val button = recorder.binding.recordButton.findViewById<View>(ViewIds.centerViewId)

        // Press and hold: the recorder writes into its file (here the test speaks into it); let go: the take waits.
        val down = SystemClock.uptimeMillis()
        touch(button, MotionEvent.ACTION_DOWN, down)
        pass(Duration.ofMillis(1500))
        val voice = ByteArray(4096) { it.toByte() }
        app.cacheDir.listFiles()!!.single { it.name.startsWith("PAL_${ana.id}c${ben.id}-") }.writeBytes(voice)
        touch(button, MotionEvent.ACTION_UP, down)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The drag handle sends it through the media upload.
        recorder.findViewById<View>(ViewIds.dragHandle).performClick()
        val upload = waitFor { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == MultiMediaUploadService::class.java.name } }
        Robolectric.buildService(MultiMediaUploadService::class.java, upload).create().startCommand(0, 1)

        val sent = waitFor { chats.messages.observeMessages(benId).value.firstOrNull { it.originator == anaId && it.status == MessageStatus.FINISHED } }
        assertEquals(MimeType.INTERNAL_AAC, sent.mimeType)
        // Ben's history holds it as a voice link, whose address serves the take.
        val history = LinkedBlockingQueue<Any>()
        bens.send(object : RequestInfo {
            override val name = "message private history list"
            override fun getJSONContent(): JSONObject = JSONObject().put("headers", JSONObject()).put("body", JSONObject().put("id", ana.id))
        }, object : SocketListener() {
            override fun onEvent(vararg args: Any?) { history.add(args[0]!!) }
        })
        val link = ((waitFor { history.poll() } as JSONObject).getJSONArray("body") as JSONArray).getJSONObject(0)
        assertEquals("text/voice_link", link.getString("mimeType"))
        assertTrue(voice.contentEquals(URL((link.get("data") as ByteArray).toString(Charsets.UTF_8)).readBytes()))
        bens.disconnectSocket2()
    }
}
