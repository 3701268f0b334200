/*
 * Drives the app's notification manager against Robolectric's shadow NotificationManager and an
 * in-memory Room database of stored message notifications. Each test first stores unread counts
 * through the repository. It then asks the manager, or the clear-chat processor, to act, and reads
 * back what the shadow or the repository holds: the group summary, the channel settings, the
 * intent a summary opens, and the unread count. The per-chat update interactor and the avatar and
 * person lookups throw through error(), so any path that reaches them fails the test.
 */
package com.norverex.android.notification.v2

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.room.Room
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.notification.v2.AndroidMessageNotification
import com.norverex.android.base.notification.v2.AndroidNotificationRepoImpl
import com.norverex.android.base.notification.v2.storage.AndroidNotificationDatabase
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.notification.v2.builder.MessageNotificationCreationInteractorImpl
import com.norverex.android.notification.v2.builder.MessageSummaryNotificationSpecsFactoryImpl
import com.norverex.android.notification.v2.builder.NotificationBaseBuilderInteractorImpl
import com.norverex.android.notification.v2.builder.NotificationUpdateInteractor
import com.norverex.android.notification.v2.builder.PendingIntentFactoryImpl
import com.norverex.android.notification.v2.intent.action.ClearChatNotificationIntentProcessor
import com.norverex.android.notification.v2.intent.action.ClearChatPendingIntentFactory
import com.norverex.android.util.interactor.AvatarFetcherInteractor
import com.norverex.android.util.interactor.PersonInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The notification manager as the app builds it (NotificationModule's parts): its channels, the
 * unread summary it posts from the stored message notifications, and the clear-chat intent.
 * The per-chat message notification (MessageNotificationSpecsFactoryImpl) is not reached here.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val system = context.getSystemService(NotificationManager::class.java)
    /**
     * allowMainThreadQueries lets repository calls run on the test thread, which Robolectric runs
     * as the main thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AndroidNotificationDatabase::class.java).allowMainThreadQueries().build()
    /**
     * One repository instance is shared by the manager, the summary factory and the clear-chat
     * processor, so what a test stores is what each of them reads.
     */
    private val store = AndroidNotificationRepoImpl(db)
    private val intents = PendingIntentFactoryImpl(context)
    /**
     * Only the summary factory uses these text helpers; because the avatar and person lookups
     * throw, the summary path must build its texts without them.
     */
    private val texts = MessageNotificationCreationInteractorImpl(
        context,
        object : AvatarFetcherInteractor {
            override suspend fun fetchAvatar(contactableIdentifier: ContactableIdentifier, dpSize: Int) = error("not reached")
        },
        object : PersonInteractor {
            override suspend fun createPerson(identifier: ContactableIdentifier) = error("not reached")
            override suspend fun getDisplayName(contactableIdentifier: ContactableIdentifier) = error("not reached")
        })
    /**
     * Dispatchers.IO and the shadowed system service are handed in, so posts and cancels land
     * where summary() and the channel checks read them.
     */
    private val manager = AndroidNotificationManagerImpl(
        context, store,
        object : NotificationUpdateInteractor {
            override suspend fun create(
                data: AndroidMessageNotification, oldData: AndroidMessageNotification?,
                findNotification: (NotificationRepository.NotificationId) -> android.service.notification.StatusBarNotification?, timeout: Long
            ) = error("not reached")
        },
        MessageSummaryNotificationSpecsFactoryImpl(store, NotificationBaseBuilderInteractorImpl(context), texts, intents),
        Dispatchers.IO, system
    )
    /**
     * Two chats with different ids and opposite flags, so the summary counts across distinct
     * chats.
     */
    private val ana = ContactableIdentifier(7, false)
    private val lounge = ContactableIdentifier(40, true)

    @After
    fun close() = db.close()

    /**
     * Reads the summary back by the tag and id it is posted under; null means nothing is posted
     * under that pair.
     */
    private fun summary(): Notification? = shadowOf(system).getNotification("internal", 101)

    /**
     * Writes one row for the chat with the given unread count and a single message (id 9, plain
     * text "hi", time 1000); runBlocking bridges to the suspending repository call.
     */
    private fun store(chat: ContactableIdentifier, unread: Int) = runBlocking {
        store.updateMessageNotifications(listOf(AndroidMessageNotification(chat, unread, AndroidMessageNotification.Message(9, "text/plain", "hi", 1_000L, null))))
    }

    @Test
    fun unreadMessagesPostOneSummaryThatOpensTheChatsAndGoesWithTheLastChat() = runBlocking {
        // 2 unread in one chat plus 1 in the other gives the summary text "3 messages in 2 chats".
        store(ana, 2)
        store(lounge, 1)
        manager.updateMessageSummaryNotification(ana)

        val posted = summary()!!
        assertEquals("3 messages in 2 chats", posted.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString())
        assertEquals(PrivateMessageChannel.id, posted.channelId)
        assertEquals(NotificationGroup.MessagesNotificationGroup.id, posted.group)
        // A set FLAG_GROUP_SUMMARY bit shows the notification was posted as the group's summary,
        // not as a chat notification.
        assertTrue(posted.flags and Notification.FLAG_GROUP_SUMMARY != 0)
        // The shadow exposes the Intent the PendingIntent wraps, so its component and action can
        // be checked directly.
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(ActivityMain::class.java.name, open.component!!.className)
        assertEquals("VIEW_MESSAGES", open.action)

        // A chat's notification cleared: the summary stays while another chat's notification does.
        manager.cancelMessageNotification(ana)
        assertTrue(summary() != null)
        manager.cancelMessageNotification(lounge)
        // Once the last chat is cancelled, the shadow no longer holds the summary.
        assertEquals(null, summary())
    }

    @Test
    fun channelsAreGroupedAndAChannelTheUserTurnedOffReadsDisabled() {
        // Nothing is posted first: the channels are already registered with the system when the
        // test begins.
        assertEquals(ChannelGroup.NotificationsChannelGroup.id, system.getNotificationChannel(MessageGroupChannel.id).group)
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, system.getNotificationChannel(MessageGroupChannel.id).importance)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, system.getNotificationChannel(PrivateMessageChannel.id).importance)
        // Adding a channel to the app, or removing one, changes this count.
        assertEquals(13, system.notificationChannels.size)
        assertTrue(manager.isChannelEnabled(MessageGroupChannel))

        // Lowering the channel's importance on the shadow is how the user turning it off in
        // settings appears; isChannelEnabled then reads false.
        system.getNotificationChannel(MessageGroupChannel.id).importance = NotificationManager.IMPORTANCE_NONE
        assertFalse(manager.isChannelEnabled(MessageGroupChannel))
        assertTrue(manager.isChannelEnabled(PrivateMessageChannel))
    }

    @Test
    fun swipingAChatsNotificationAwayClearsItsStoredMessages() = runBlocking {
        store(ana, 2)
        store(lounge, 1)
        // Builds the PendingIntent the chat notification carries for clearing and takes its
        // wrapped Intent as the swipe.
        val swipe = shadowOf(ClearChatPendingIntentFactory(context).createClearChatPendingIntent(lounge)).savedIntent

        // After processing the clear for lounge, the repository's unread count reads 1.
        ClearChatNotificationIntentProcessor(store, manager).process(swipe)
        assertEquals(1, store.getUnreadMessageCount())
    }
}
