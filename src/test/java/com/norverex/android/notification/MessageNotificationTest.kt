package com.norverex.android.notification

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.background.systemjob.SystemJobService
import com.google.firebase.messaging.RemoteMessage
import com.norverex.android.AppSignIn
import com.norverex.android.NorverexApplication
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.Conversation
import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.android.base.model.message2.MessageStore
import com.norverex.android.base.notification.v2.AndroidNotificationRepoImpl
import com.norverex.android.base.notification.v2.storage.AndroidNotificationDatabase
import com.norverex.android.firebase.PalFirebaseMessagingService
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.notification.v2.PrivateMessageChannel
import com.norverex.android.notification.workers.GroupEventReminder
import com.norverex.android.service.NorverexEnvironment
import com.norverex.android.util.ContactableScreenRegistry
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import com.norverex.connection.waitFor
import java.time.Instant
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowLog

/**
 * A message pushed over the socket while the app runs, on the app's graph: ConversationRepoImpl hears it from the
 * chat-server stand-in, MessageNotificationHandler checks it and hands it to the notification
 * manager, which stores it, posts the chat's own notification (MessageNotificationSpecsFactoryImpl:
 * the sender as a person, looked up from the stand-in, with their avatar's placeholder, and the text)
 * and the messages' summary. The same notification from a push received while offline (the push service → its
 * worker through the app's WorkerFactory), its open and clear intents, and a new push token sent to the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MessageNotificationTest {
    private val app = RuntimeEnvironment.getApplication() as NorverexApplication
    private val server = AppSignIn.server
    private val ana = AppSignIn.register("Ana", "secret")
    private val ben = AppSignIn.register("Ben", "pw")
    private val anaId = ContactableIdentifier(ana.id, false)
    private val benId = ContactableIdentifier(ben.id, false)
    private val benClient = StandInClient.connect(app, server.url(), "phone2")
    private val system = app.getSystemService(NotificationManager::class.java)
    /** The app's notification store, under its notification manager (the graph's). */
    private val store = member(TabStores.graph("notificationV2Manager"), "notificationRepo") as AndroidNotificationRepoImpl
    private val notificationDb = member(store, "database") as AndroidNotificationDatabase
    /** The open chats, which the app's message notification handler skips (the graph's). */
    private val screens = member(TabStores.graph("notificationSettings"), "messageNotificationBouncer") as ContactableScreenRegistry
    private val heard = LinkedBlockingQueue<Conversation>()

    init {
        // Registered after the app's handler: what it hears, the handler has dealt with.
        TabStores.graph<ConversationRepository>("messageModel").addListener(object : ConversationRepository.ConversationListener {
            override suspend fun onConversationChanged(conversation: Conversation) { heard.add(conversation) }
            override suspend fun onChatChanged(chatId: ContactableIdentifier) {}
        })
        assertEquals(200, StandInClient.signIn(benClient, ben.email, "pw").getInt("code"))
        AppSignIn.signIn(ana.email, "secret")
    }

    private fun member(owner: Any, name: String): Any = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /** The app's WorkManager, once a test has run its work (runScheduledWork). */
    private var work: WorkManager? = null

    /**
     * The app's work ends first (a worker resumes on the main looper, run here only while a test idles it; one left
     * waiting was collected, its database closed by the finalizer, and its end then failed on it). The app's databases
     * stay open, as in the app: closing them failed its last writes. Either failure, uncaught, ended the JVM
     * (Crashlytics' handler, with no default handler behind it, calls System.exit(1)).
     */
    @After
    fun tearDown() {
        work?.let { wm -> waitFor { wm.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)).get().takeIf { it.isEmpty() } } }
        benClient.disconnectSocket2()
        // Connected again, so that the next test's application signs this session out (the stand-in keeps it for the device).
        TabStores.graph<NorverexEnvironment>("backgroundService").connectIfDisconnected()
        waitFor { true.takeIf { app.isConnected } }
        // The app's conversation changes end before the host resets the notification channels for the next test: one its
        // handler took after that found no channel (null), and the exception, uncaught, ended the JVM. Here: quiet for 1 s.
        var quiet = 0
        while (quiet < 40) { shadowOf(Looper.getMainLooper()).idle(); if (heard.poll(25, TimeUnit.MILLISECONDS) == null) quiet++ else quiet = 0 }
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

    /** The app's database refuses the main thread. */
    private fun stored() = runBlocking(Dispatchers.IO) { notificationDb.getNotificationDao().getNotifications() }.singleOrNull()?.lastMessage

    /** The push service as the system creates it, injected by the app's graph; offline unless asked. */
    private fun pushService(offline: Boolean = true): PalFirebaseMessagingService {
        if (offline) {
            // Offline: the application's own connection is down.
            TabStores.graph<SocketConnection>("connectionManager").disconnectSocket2()
            waitFor { true.takeIf { !app.isConnected } }
        }
        return Robolectric.buildService(PalFirebaseMessagingService::class.java).create().get()
    }

    /** The chat's posted notification (its tag is the chat's kind). */
    private fun chatNotification() = shadowOf(system).activeNotifications.firstOrNull { it.tag == "private.message" }?.notification

    /**
     * The host's job scheduler (Robolectric's keeps the jobs, in the namespace that WorkManager's scheduler holds, and runs
     * none): the job that the app's WorkManager scheduled runs as the system runs it, in WorkManager's job service (the
     * manifest's), which builds the worker by the app's WorkerFactory.
     */
    private fun runScheduledWork() {
        val scheduler = (WorkManager.getInstance(app) as WorkManagerImpl).schedulers.filterIsInstance<SystemJobScheduler>().single()
        val jobs = SystemJobScheduler::class.java.getDeclaredField("mJobScheduler").apply { isAccessible = true }.get(scheduler) as JobScheduler
        val job = waitFor { jobs.allPendingJobs.singleOrNull() }
        assertEquals(SystemJobService::class.java.name, job.service.className)
        assertTrue(app.packageManager.getServiceInfo(job.service, 0).exported)
        jobs.cancel(job.id)
        Robolectric.buildService(SystemJobService::class.java).create().get()
            .onStartJob(JobParameters(null, null, job.id, job.extras, null, null, 0, false, job.isExpedited, false, null, null, null))
        work = WorkManager.getInstance(app)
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
        pushService().onMessageReceived(chatPush())
        runScheduledWork()

        val posted = waitFor { chatMessage() }
        // With the application's own connection down, the sender is looked up over its second connection.
        assertEquals("Ben", posted.person?.name.toString())
        assertEquals("pushed hi", posted.text.toString())
        assertEquals(1_700_000_000_000L, posted.timestamp)
    }

    /** A chat push's notification once it holds its actions. */
    private fun pushedChat(): Notification {
        pushService().onMessageReceived(chatPush())
        runScheduledWork()
        return waitFor { chatNotification()?.takeIf { it.actions?.size == 2 } }
    }

    /** The reply as the system sends it: the action's intent with the typed text. */
    private fun reply(posted: Notification, text: String) {
        val reply = posted.actions.single { it.remoteInputs != null }
        reply.actionIntent.send(app, 0, Intent().also {
            RemoteInput.addResultsToIntent(reply.remoteInputs, it, Bundle().apply { putCharSequence("KEY_REPLY", text) })
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Ana's text in her chat with Ben, once the stand-in has taken it (or, [sent] false, as kept to be sent). */
    private fun sentToBen(sent: Boolean = true) = waitFor {
        TabStores.graph<MessageStore>("messageRepository").observeMessages(benId).value.firstOrNull { it.originator == anaId && (!sent || it.status == MessageStatus.FINISHED) }
    }.data.toString(Charsets.UTF_8)

    @Test
    fun aPushedChatsNotificationsReplySendsTheTextAndMarkAsReadClearsIt() {
        val posted = pushedChat()
        // The app is connected again, and signed in.
        TabStores.graph<NorverexEnvironment>("backgroundService").connectIfDisconnected()
        AppSignIn.signIn(ana.email, "secret")
        reply(posted, "hi back")
        assertEquals("hi back", sentToBen())
        waitFor { chatNotification() }.actions.single { it.remoteInputs == null }.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(chatNotification())
    }

    @Test
    fun aReplyWhileOfflineGoesToTheChatWhichOpens() {
        val posted = pushedChat()
        reply(posted, "later")
        val open = shadowOf(app).nextStartedActivity
        assertEquals("VIEW_CONVERSATION", open.action)
        assertEquals(ben.id, open.getLongExtra("CONTACT_ID", 0))
        // Offline, the chat keeps it to be sent.
        assertEquals("later", sentToBen(sent = false))
    }

    @Test
    fun aGroupEventReminderPushPostsTheEventsNotification() {
        val event = GroupEvent(7, 42, Instant.now().plusSeconds(20), Instant.now().plusSeconds(3600), "Quiz night", ben.id, null,
            3, null, null, null, false, GroupEventType.UNSPECIFIED)
        pushService().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("groupEventReminder", GroupEventReminder("Ben's Group", event).toJson())
        }))
        runScheduledWork()

        val posted = waitFor { postedTitled("Event starting now") }
        assertEquals("Quiz night in Ben's Group is starting now", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }

    @Test
    fun aGlobalNewsPushPostsTheAnnouncementAndReachesTheAnalytics() {
        // The data map as the push service gets it.
        val data = mapOf("isGlobal" to "true", "id" to "900", "notificationId" to "31", "presentationType" to "announcement",
            "createdAt" to Instant.now().toString(), "expiresAt" to Instant.now().plusSeconds(3600).toString(),
            "feedTitle" to "News", "feedBody" to "A new season starts", "pushTitle" to "News", "pushBody" to "A new season starts")
        pushService().onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))

        val posted = waitFor { postedTitled("News") }
        assertEquals("A new season starts", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertTrue(ShadowLog.getLogsForTag("FA").any { "notification_received" in it.msg && "notification_id=31" in it.msg })
        // No popup in the data: no popup event.
        assertTrue(ShadowLog.getLogsForTag("FA").none { "notification_popup_received" in it.msg })
    }

    @Test
    fun eachNewsPushOpensItsOwnLinkAndAWeekOldOneComesQuietly() {
        val service = pushService()
        fun push(id: Int, title: String, createdAt: Instant) = service.onMessageReceived(RemoteMessage(Bundle().apply {
            mapOf("isGlobal" to "true", "id" to "$id", "presentationType" to "announcement", "createdAt" to createdAt.toString(),
                "expiresAt" to Instant.now().plusSeconds(3600).toString(), "feedBody" to title, "pushTitle" to title,
                "pushBody" to title, "pushLinkUrl" to "https://example.com/$id").forEach { (k, v) -> putString(k, v) }
        }))
        push(901, "Old news", Instant.now().minusSeconds(8 * 24 * 3600L))
        val old = waitFor { postedTitled("Old news") }
        push(902, "New news", Instant.now())
        waitFor { postedTitled("New news") }

        // The older notification still opens its own link, and, over a week old, it came without sound.
        val opened = shadowOf(old.contentIntent).savedIntent.getParcelableExtra("extraUri", android.net.Uri::class.java)
        assertEquals("https://example.com/901", opened.toString())
        assertTrue(old.flags and Notification.FLAG_ONLY_ALERT_ONCE != 0)
    }

    @Test
    fun aNewPushTokenIsStoredAndSentWhileSignedIn() {
        pushService(offline = false).onNewToken("device-token-1")
        assertEquals("device-token-1", PalFirebaseMessagingService.getStoredToken(app))
        assertEquals(setOf("device-token-1"), waitFor { server.data.pushTokens(ana.id).ifEmpty { null } })
    }

    @Test
    fun aChatsNotificationOpensTheChatAndSwipingItAwayClearsIt() {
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
        assertEquals(0, runBlocking(Dispatchers.IO) { store.getUnreadMessageCount() })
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
