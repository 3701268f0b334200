package com.norverex.android.notification

import com.norverex.android.util.noAnalytics
import com.norverex.android.util.linkRouter
import android.app.Activity
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginIdentity
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.message.storage.MessageDatabase
import com.norverex.android.base.model.message2.Conversation
import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.base.model.message2.MessageHandlerFactory
import com.norverex.android.base.notification.v2.AndroidNotificationRepoImpl
import com.norverex.android.base.notification.v2.storage.AndroidNotificationDatabase
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.PresenceManager as PresenceCache
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.spamfilter.SpamFilterControllerFactory
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.notification.v2.AndroidNotificationManagerImpl
import com.norverex.android.notification.v2.PrivateMessageChannel
import com.norverex.android.notification.v2.builder.MessageNotificationCreationInteractorImpl
import com.norverex.android.notification.v2.builder.MessageSummaryNotificationSpecsFactoryImpl
import com.norverex.android.notification.v2.builder.NotificationBaseBuilderInteractorImpl
import com.norverex.android.notification.v2.builder.MessageNotificationSpecsFactoryImpl
import com.norverex.android.notification.v2.intent.action.ClearChatPendingIntentFactory
import com.norverex.android.notification.v2.builder.PendingIntentFactoryImpl
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.connection.push.ChatPushUtils
import com.norverex.android.datastore.ApplicationDataStoreFactory
import com.norverex.android.shortcut.AndroidShortcutCleanupInteractor
import com.norverex.android.shortcut.AndroidShortcutManager
import com.norverex.android.util.ContactableScreenRegistry
import com.norverex.android.util.interactor.AvatarFetcherInteractorImpl
import com.norverex.android.util.interactor.ContactableInteractorImpl
import com.norverex.android.util.interactor.PersonInteractorImpl
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketConnection
import com.norverex.android.gui.TabStores
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import com.norverex.core.controller.SingletonProvider
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow
import android.net.Uri
import android.app.Notification
import android.app.RemoteInput
import com.norverex.android.base.model.message2.MessageStore
import android.content.Intent
import android.os.Looper
import com.norverex.android.ApplicationInjector
import com.norverex.android.base.connection.TokenStore
import com.norverex.android.base.model.message.ConversationSlowModeRepo
import com.norverex.android.base.model.message2.MessageServiceFactory
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.interactor.ConversationInteractorFactory
import com.norverex.android.base.model.message2.interactor.ConversationListInteractorFactory
import com.norverex.android.gui.serverselection.model.ServerSelectionModel_Factory
import com.norverex.android.service.NorverexEnvironmentFactory
import android.os.Bundle
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.generationalId
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import app.work.WorkerProvider
import com.google.firebase.messaging.RemoteMessage
import com.norverex.android.NorverexApplication
import com.norverex.android.base.profiles.Group
import com.norverex.android.firebase.PalFirebaseMessagingService
import com.norverex.android.firebase.PalFirebaseMessagingServiceMembersInjector
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.notification.v2.AndroidNotificationBroadcastReceiver
import com.norverex.android.notification.v2.intent.action.ClearChatNotificationIntentProcessor
import com.norverex.android.util.DeepLinkRouter
import dagger.android.AndroidInjector
import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.model.newsfeed.ServerNotificationRepoImpl
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationDatabase
import com.norverex.android.base.model.setting.storage.SettingsRepositoryFactory
import com.norverex.android.base.model.setting.storage.UserPreferencesDatabase
import com.norverex.android.notification.workers.GroupEventReminder
import com.norverex.android.service.RemoteConfig
import com.norverex.android.util.analytics.AnalyticsServiceFactory
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A message pushed over the socket while the app runs: ConversationRepoImpl hears it from the
 * chat-server stand-in, MessageNotificationHandler checks it and hands it to the notification
 * manager, which stores it, posts the chat's own notification (MessageNotificationSpecsFactoryImpl:
 * the sender as a person, looked up from the stand-in, with their avatar's placeholder, and the text)
 * and the messages' summary. The same notification from a push received while offline (the push service → its
 * worker through the app's WorkerFactory), its open and clear intents, and a new push token sent to the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MessageNotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val ben = server.state.register("ben@example.org", "pw", "Ben")
    private val anaId = ContactableIdentifier(ana.id, false)
    private val benId = ContactableIdentifier(ben.id, false)
    private val db = Room.databaseBuilder(app, MessageDatabase::class.java, "Message.db").allowMainThreadQueries().build()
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
    private val serverEvents = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
    private val presence = PresenceCache(login, connection)
    private val secondary = SecondarySocketConnector(object : SocketPathProvider {
        override fun getSocketPath() = "/?device=phone1"
        override fun getAuthority() = "/?device=phone1"
    }, server.url(), { true }, Dispatchers.IO)
    private val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
        login, serverEvents, listOf(presence, SubscriberStorage(connection, secondary, presence)))
    private val contacts = ContactListRepo(serverEvents, profile, connection, subscribers, presence)
    private val groupRepo = GroupRepo(null, connection, serverEvents, Dispatchers.IO,
        listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))
    private val groups = GroupListRepo(serverEvents, profile, connection, groupRepo)
    private val spamFilter = SpamFilterControllerFactory.newInstance(contacts, connection, profile, serverEvents)
    private val repo = MessageHandlerFactory.newInstance(profile, login, serverEvents, spamFilter, db, groups, DefaultCoroutineScopeProvider(), Dispatchers.IO)

    private val system = app.getSystemService(NotificationManager::class.java)
    private val notificationDb = Room.inMemoryDatabaseBuilder(app, AndroidNotificationDatabase::class.java).allowMainThreadQueries().build()
    private val store = AndroidNotificationRepoImpl(notificationDb)
    private val io = DefaultCoroutineScopeProvider()
    private val whoAmI = object : LoginIdentity {
        override val userId get() = ana.id
        override val score = 0f
    }
    private val profiles = ContactableInteractorImpl(groupRepo, subscribers)
    private val avatars = AvatarFetcherInteractorImpl(app, profiles)
    private val people = PersonInteractorImpl(app, whoAmI, profiles, avatars)
    private val texts = MessageNotificationCreationInteractorImpl(app, avatars, people)
    private val userIds = MutableStateFlow(ana.id)
    private val shortcuts = AndroidShortcutManager(app, AndroidShortcutCleanupInteractor(app, object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = me
        override fun observeState(): StateFlow<*> = userIds
        override fun isActive() = true
    }, io, Dispatchers.IO), avatars, people)
    private val manager = AndroidNotificationManagerImpl(
        app, store,
        MessageNotificationSpecsFactoryImpl(
            ApplicationDataStoreFactory.newInstance(app, PreferenceStoreFactoryImpl(app, Dispatchers.IO), Dispatchers.IO, io),
            whoAmI, shortcuts, NotificationBaseBuilderInteractorImpl(app), texts, PendingIntentFactoryImpl(app), ClearChatPendingIntentFactory(app)
        ),
        MessageSummaryNotificationSpecsFactoryImpl(store, NotificationBaseBuilderInteractorImpl(app), texts, PendingIntentFactoryImpl(app)),
        Dispatchers.IO, system
    )
    private val screens = ContactableScreenRegistry()
    private val heard = LinkedBlockingQueue<Conversation>()

    init {
        MessageNotificationHandler(manager, screens, spamFilter, repo)
        // Registered after the handler: what it hears, the handler has dealt with.
        repo.addListener(object : ConversationRepository.ConversationListener {
            override suspend fun onConversationChanged(conversation: Conversation) { heard.add(conversation) }
            override suspend fun onChatChanged(chatId: ContactableIdentifier) {}
        })
        SingletonProvider(serverEvents, login, cognito)
        StandInClient.connect(connection)
        StandInClient.connect(benClient)
        assertEquals(200, StandInClient.signIn(benClient, "ben@example.org", "pw").getInt("code"))
        val answers = LinkedBlockingQueue<Int>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "secret", 1), object : ResponseListener {
            override fun onResponse(response: com.norverex.android.base.connection.ServerResponse<com.norverex.android.base.login.LoginResult>) {
                answers.add(response.code)
            }
        })
        assertEquals(200, waitFor { answers.poll() })
    }

    /** The WorkManager a test starts (runWorkAtOnce). */
    private var work: WorkManagerImpl? = null

    /**
     * The app's work ends first (a worker resumes on the main looper, run here only while a test idles it; one left
     * waiting was collected, its database closed by the finalizer, and its end then failed on it). The app's databases
     * stay open, as in the app: closing them failed its last writes. Either failure, uncaught, ended the JVM
     * (Crashlytics' handler, with no default handler behind it, calls System.exit(1)).
     */
    @After
    fun tearDown() {
        work?.let { wm -> waitFor { wm.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)).get().takeIf { it.isEmpty() } } }
        connection.disconnectSocket2()
        benClient.disconnectSocket2()
        server.stop()
    }

    /** Ben sends through the app's own request; returns when Ana's chat list has dealt with it. */
    private fun benSends(text: String) {
        StandInClient.sendMessage(benClient, benId, anaId, text)
        waitFor { heard.poll()?.takeIf { it.preview.text == text } }
    }

    private fun summary() = shadowOf(system).getNotification("internal", 101)

    /** The newest message in a chat's own notification (the one with a conversation style). */
    private fun chatMessage() = shadowOf(system).allNotifications.firstNotNullOfOrNull {
        NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(it)?.messages?.lastOrNull()
    }

    private fun stored() = notificationDb.getNotificationDao().getNotifications().singleOrNull()?.lastMessage

    private val router = linkRouter(app, connection, serverEvents, profile, noAnalytics)

    /** The push service as the system creates it, its sign-in (and news feed handler) injected. */
    private fun pushService(news: NewsFeedNotificationController? = null): PalFirebaseMessagingService {
        // Offline: the application's own connection (its graph's) is down.
        TabStores.graph<SocketConnection>("connectionManager").disconnectSocket2()
        waitFor { true.takeIf { !(app as NorverexApplication).isConnected } }
        NorverexApplication::class.java.getDeclaredField("androidInjector").apply { isAccessible = true }
            .set(app, AndroidInjector<Any> {
                PalFirebaseMessagingServiceMembersInjector.injectLoginManager(it as PalFirebaseMessagingService, login)
                news?.let { handler -> PalFirebaseMessagingServiceMembersInjector.injectNotificationHandler(it, handler) }
            })
        return Robolectric.buildService(PalFirebaseMessagingService::class.java).create().get()
    }

    /** The chat's posted notification (its tag is the chat's kind). */
    private fun chatNotification() = shadowOf(system).activeNotifications.firstOrNull { it.tag == "private.message" }?.notification

    /** The host's job scheduler (Robolectric's runs none): each enqueued work starts at once, built by the app's WorkerFactory. */
    private fun runWorkAtOnce() {
        val workers = WorkerProvider(whoAmI, manager, NotificationHelper(app, manager), GroupEventNotificationScheduler(app as NorverexApplication), router)
        // The host's job scheduler (Robolectric's runs none): each enqueued work starts at once.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setWorkerFactory(workers).build()) { _, _, _, _, _, processor ->
            listOf(object : Scheduler {
                override fun schedule(vararg workSpecs: WorkSpec) = workSpecs.forEach { processor.startWork(StartStopToken(it.generationalId())) }
                override fun cancel(workSpecId: String) {}
                override fun hasLimitedSchedulingSlots() = false
            })
        }.also { work = it })
    }

    /** A posted notification by its title. */
    private fun postedTitled(title: String) = shadowOf(system).allNotifications.firstOrNull {
        it.extras.getCharSequence(NotificationCompat.EXTRA_TITLE)?.toString() == title
    }

    /** The chat data as the server pushes it: Ben's last message to Ana, and one missed message from him. */
    private fun chatPush() = RemoteMessage(Bundle().apply { putString("norverex", JSONObject()
        .put("lastMessages", JSONArray().put(JSONObject().put("recipient", JSONObject().put("id", ana.id))
            .put("originator", JSONObject().put("id", ben.id)).put("isGroup", false).put("mimeType", "text/plain")
            .put("data", Base64.getEncoder().encodeToString("pushed hi".toByteArray())).put("timestamp", 1_700_000_000_000_000L).put("id", "u1")))
        .put("missedCounts", JSONObject().put("private", JSONObject().put(ben.id.toString(), 1))).toString()) })

    @Test
    fun aPushReceivedWhileOfflinePostsTheChatsNotification() {
        runWorkAtOnce()
        pushService().onMessageReceived(chatPush())

        val posted = waitFor { chatMessage() }
        assertEquals("Ben", posted.person?.name.toString())
        assertEquals("pushed hi", posted.text.toString())
        assertEquals(1_700_000_000_000L, posted.timestamp)
    }

    /** A chat push's notification once it holds its actions, and the message store as the program makes it (the chat controller they reach). */
    private fun pushedChat(): Pair<MessageStore, Notification> {
        val messages = MessageServiceFactory.newInstance(app, serverEvents, login, connection, profile, db, repo, spamFilter, groupRepo, groups,
            ConversationListInteractorFactory.newInstance(ConversationInteractorFactory.newInstance(groupRepo, subscribers)),
            ConversationSlowModeRepo(db, login), io, Dispatchers.IO)
        runWorkAtOnce()
        pushService().onMessageReceived(chatPush())
        return messages to waitFor { chatNotification()?.takeIf { it.actions?.size == 2 } }
    }

    /** The reply as the system sends it: the action's intent with the typed text. */
    private fun reply(posted: Notification, text: String) {
        val reply = posted.actions.single { it.remoteInputs != null }
        app.sendBroadcast(Intent(shadowOf(reply.actionIntent).savedIntent).also {
            RemoteInput.addResultsToIntent(reply.remoteInputs, it, Bundle().apply { putCharSequence("KEY_REPLY", text) })
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Ana's text to Ben, once the stand-in has taken it. */
    private fun sentToBen(messages: MessageStore) = waitFor {
        messages.observeMessages(benId).value.firstOrNull { it.originator == anaId && it.status == MessageStatus.FINISHED }
    }.data.toString(Charsets.UTF_8)

    @Test
    fun aPushedChatsNotificationsReplySendsTheTextAndMarkAsReadClearsIt() {
        val (messages, posted) = pushedChat()
        // The app is connected again.
        ApplicationInjector.injectBackgroundService(app as NorverexApplication, NorverexEnvironmentFactory.newInstance(app, connection,
            ServerSelectionModel_Factory.newInstance(app, connection), EndpointUrlHolder(app), null, null, GroupEventNotificationScheduler(app), login, TokenStore(app)))
        reply(posted, "hi back")
        assertEquals("hi back", sentToBen(messages))

        app.sendBroadcast(shadowOf(waitFor { chatNotification() }.actions.single { it.remoteInputs == null }.actionIntent).savedIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(chatNotification())
    }

    @Test
    fun aReplyWhileOfflineGoesToTheChatWhichOpens() {
        val (messages, posted) = pushedChat()
        reply(posted, "later")
        val open = shadowOf(app).nextStartedActivity
        assertEquals("VIEW_CONVERSATION", open.action)
        assertEquals(ben.id, open.getLongExtra("CONTACT_ID", 0))
        assertEquals("later", sentToBen(messages))
    }

    @Test
    fun aGroupEventReminderPushPostsTheEventsNotification() {
        runWorkAtOnce()
        val event = GroupEvent(7, 42, Instant.now().plusSeconds(20), Instant.now().plusSeconds(3600), "Quiz night", ben.id, null,
            3, null, null, null, false, GroupEventType.UNSPECIFIED)
        pushService().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("groupEventReminder", GroupEventReminder("Ben's Group", event).toJson())
        }))

        val posted = waitFor { postedTitled("Event starting now") }
        assertEquals("Quiz night in Ben's Group is starting now", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }

    @Test
    fun aGlobalNewsPushPostsTheAnnouncementAndReachesTheAnalytics() {
        val analytics = AnalyticsServiceFactory.newInstance(app as NorverexApplication, RemoteConfig(io, Dispatchers.IO), login, profile, io, Dispatchers.IO)
        val preferences = SettingsRepositoryFactory.newInstance(app, profile,
            Room.inMemoryDatabaseBuilder(app, UserPreferencesDatabase::class.java).build(), io, Dispatchers.IO)
        val feed = ServerNotificationRepoImpl(Room.inMemoryDatabaseBuilder(app, ServerNotificationDatabase::class.java).build(),
            serverEvents, login, connection, io, Dispatchers.IO, preferences, analytics)
        val news = NotificationHandlerFactory.newInstance(app as NorverexApplication, NotificationHelper(app, manager), feed, analytics)
        // The data map as the push service gets it.
        val data = mapOf("isGlobal" to "true", "id" to "900", "notificationId" to "31", "presentationType" to "announcement",
            "createdAt" to Instant.now().toString(), "expiresAt" to Instant.now().plusSeconds(3600).toString(),
            "feedTitle" to "News", "feedBody" to "A new season starts", "pushTitle" to "News", "pushBody" to "A new season starts")
        pushService(news).onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))

        val posted = waitFor { postedTitled("News") }
        assertEquals("A new season starts", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertTrue(ShadowLog.getLogsForTag("FA").any { "notification_received" in it.msg && "notification_id=31" in it.msg })
        // No popup in the data: no popup event.
        assertTrue(ShadowLog.getLogsForTag("FA").none { "notification_popup_received" in it.msg })
    }

    @Test
    fun aNewPushTokenIsStoredAndSentWhileSignedIn() {
        ChatPushUtils.initialise(connection, profile, io)
        pushService().onNewToken("device-token-1")

        assertEquals("device-token-1", PalFirebaseMessagingService.getStoredToken(app))
        assertEquals(setOf("device-token-1"), waitFor { server.data.pushTokens(ana.id).ifEmpty { null } })
    }

    @Test
    fun aChatsNotificationOpensTheChatAndSwipingItAwayClearsIt() {
        AndroidNotificationBroadcastReceiver(app, ClearChatNotificationIntentProcessor(store, manager), Dispatchers.IO)
        benSends("hi")
        val posted = waitFor { chatNotification() }
        // Swiped once shown whole: the summary comes after the chat's own notification.
        waitFor { summary() }
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(ActivityMain::class.java.name, open.component!!.className)
        assertEquals("VIEW_CONVERSATION", open.action)
        assertEquals(ben.id, open.getLongExtra("CONTACT_ID", 0))

        posted.deleteIntent.send()
        waitFor { (chatNotification() == null).takeIf { it } }
        assertEquals(0, runBlocking { store.getUnreadMessageCount() })
        // The summary goes once the store counts nothing unread, after the chat's own notification.
        waitFor { (summary() == null).takeIf { it } }
    }

    @Test
    fun aMessageFromAnotherAccountPostsANotificationWithItsSenderAndText() {
        benSends("hi")
        val message = waitFor { stored() }
        assertEquals(ben.id, message.senderId)
        assertEquals("hi", message.content)
        assertEquals("1 message in 1 chat", waitFor { summary() }.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString())
        val posted = waitFor { chatMessage() }
        assertEquals("Ben", posted.person?.name.toString())
        assertEquals("hi", posted.text.toString())
        assertEquals(message.timestamp / 1000, posted.timestamp)
    }

    @Test
    fun noNotificationWhileTheChatIsOpenOrItsChannelIsOff() {
        val chatScreen = Robolectric.buildActivity(Activity::class.java).get()
        screens.addActivity(benId, chatScreen)
        benSends("seen")
        assertNull(stored())
        screens.removeActivity(benId, chatScreen)

        system.getNotificationChannel(PrivateMessageChannel.id).importance = NotificationManager.IMPORTANCE_NONE
        benSends("muted")
        assertNull(stored())
        assertNull(summary())
    }
}
