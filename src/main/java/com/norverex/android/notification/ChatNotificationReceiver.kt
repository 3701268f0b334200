/*
 * Receives the app's chat-notification broadcasts and turns them into actions, and decides whether
 * an incoming chat update becomes a visible notification. The receiver registers itself when it is
 * constructed, so creating the instance is enough for it to start listening. Read, deleted and
 * muted actions clear the chat's stored notification state. Reply and mark-as-read actions behave
 * differently depending on whether the application is connected: when connected they go through
 * ChatController, and otherwise they use offline fallbacks. showNotification filters updates
 * through NotificationStore and ChatReadTracker before handing them to NotificationBuilder. The
 * companion helpers send the same action strings that onReceive matches.
 */
package com.norverex.android.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.app.RemoteInput
import androidx.core.content.ContextCompat
import com.norverex.android.NorverexApplication
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.ChatMessageRequest
import com.norverex.android.gui.activity.ConversationIntents
import com.norverex.android.gui.chat.FragmentChat
import com.norverex.core.controller.SingletonProvider
import com.norverex.core.controller.chat.ChatController
import com.norverex.core.controller.chat.ChatReadTracker
import com.norverex.core.util.TimeUtils
import com.norverex.android.service.AppPreferences
import com.norverex.common.Logger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ChatNotificationReceiver @Inject constructor(
    context: Context,
    private val notificationBuilder: NotificationBuilder
) : BroadcastReceiver() {

    init {
        val filter = IntentFilter().apply {
            addAction("action_dismiss_chat_notifications")
            addAction("action_notification_deleted")
            addAction("action_handle_message_read")
            addAction("action_group_muted")
            addAction("action_reply")
            addAction("action_mark_as_read")
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, such as those sent by
        // the companion helpers.
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onReceive(context: Context, intent: Intent) {
        Logger.debug(TAG, "onReceive called with intent action: ${intent.action}")
        // When an extra is missing, chat id defaults to 0 and isGroup to false.
        when (intent.action) {
            "action_handle_message_read" -> markChatAsRead(
                context,
                intent.getLongExtra("extra_chat_id", 0),
                intent.getBooleanExtra("extra_is_group", false)
            )
            "action_notification_deleted" -> markChatAsRead(
                context,
                intent.getLongExtra("extra_chat_id", 0),
                intent.getBooleanExtra("extra_is_group", false)
            )
            "action_dismiss_chat_notifications" -> ChatNotificationHelper(context).dismissAll()
            "action_group_muted" -> markChatAsRead(
                context,
                intent.getLongExtra("extra_chat_id", 0),
                true
            )
            "action_reply" -> {
                val chatId = intent.getLongExtra("extra_chat_id", 0)
                val isGroup = intent.getBooleanExtra("extra_is_group", false)
                // The reply path needs the id and group flag together, because both the controller
                // and the conversation intent take a ContactableIdentifier.
                val chatContactableId = ContactableIdentifier(chatId, isGroup)

                val application = NorverexApplication.getInstance(context)
                // When connected, the reply is sent straight away and echoed locally as a
                // notification.
                if (application.isConnected) {
                    val chatController = SingletonProvider.get(ChatController::class.java)
                    val remoteInput = RemoteInput.getResultsFromIntent(intent)
                    val replyMessage = remoteInput?.getCharSequence("KEY_REPLY").toString()

                    chatController.sendMessage(replyMessage, chatContactableId)

                    // The local echo uses the user's own id, an empty sender name and the current
                    // time. The time also serves as the uuid, so each reply has a fresh uuid for
                    // the NotificationStore check.
                    val ownerId = AppPreferences.getUserId(context)
                    val recv = TimeUtils.now().toEpochMilli()
                    val message = AndroidChatNotificationData.Message(ownerId, "", "text/plain", replyMessage, recv, recv.toString())

                    // An unreadCount of 0 is passed, and the update still goes through the same
                    // gates as any incoming message.
                    showNotification(context, AndroidChatNotificationData(chatContactableId, 0, message))
                } else {
                    // When offline, the reply text is handed to FragmentChat with the
                    // elapsed-realtime clock, and then the conversation is opened.
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                    // context.
                    val chatMessageRequest = ChatMessageRequest(chatContactableId, null, 0)
                    FragmentChat.sendQuickReply(context, chatId, isGroup, RemoteInput.getResultsFromIntent(intent)?.getCharSequence("KEY_REPLY").toString(), SystemClock.elapsedRealtime())
                    context.startActivity(ConversationIntents.createIntent(context, chatMessageRequest.contactableIdentifier).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
            "action_mark_as_read" -> {
                val chatId = intent.getLongExtra("extra_chat_id", 0)
                val isGroup = intent.getBooleanExtra("extra_is_group", false)
                val unreadCount = intent.getIntExtra("extra_count", 0)
                // If no read time was sent, the moment of the broadcast is taken as the last-read
                // time.
                val lastReadMs = intent.getLongExtra("extra_time_millis", System.currentTimeMillis())

                val chatContactableId = ContactableIdentifier(chatId, isGroup)
                val application = NorverexApplication.getInstance(context)
                // When connected the controller marks the chat read; otherwise the count and time
                // are recorded through ChatReadTracker. In both cases the local notification state
                // is cleared afterwards.
                if (application.isConnected) {
                    val chatMessenger = SingletonProvider.get(ChatController::class.java)

                    chatMessenger.markRead(chatContactableId)
                } else {
                    ChatReadTracker.markRead(context, chatContactableId, unreadCount, lastReadMs)
                }
                markChatAsRead(context, chatId, isGroup)
            }
            else -> Logger.warn(TAG, "unknown action: ${intent.action}")
        }
    }

    /**
     * Returns early, in this order: when the app is running in the background, when notifications
     * are disabled at system level, and when the store checks reject the update.
     */
    fun showNotification(context: Context, notificationData: AndroidChatNotificationData) {
        if (AppPreferences.isRunningInBackground(context)) {
            return
        }

        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return //do not show notification if user specifically disabled them
        }

        if (!shouldShowNotification(context, notificationData)) {
            return
        }

        notificationBuilder.show(notificationData)
    }

    private fun shouldShowNotification(context: Context, data: AndroidChatNotificationData): Boolean {
        // Both store calls run on every check, so their stored values update even when the
        // notification is then suppressed. The update is shown if updateUnreadCount returns false,
        // or if a uuid is present and updateLastMessage returns false, and in either case the
        // message timestamp must be after the last read. For example, true from updateUnreadCount
        // and true from updateLastMessage suppress the update.
        val staleData = NotificationStore.updateUnreadCount(context, data.chatId, data.unreadCount)
        val repeatReceipt = data.lastMessage?.uuid?.let { !NotificationStore.updateLastMessage(context, data.chatId, it) } ?: false

        // An update without a last message passes this check.
        val isAfterReadMs = data.lastMessage?.let { it.timestamp > ChatReadTracker.getLastReadTimestamp(context) } ?: true

        return (!staleData || repeatReceipt) && isAfterReadMs
    }

    /**
     * Clears the stored NotificationStore entry before the helper clears the notification for the
     * chat.
     */
    private fun markChatAsRead(context: Context, chatId: Long, isGroup: Boolean) {
        val contactableIdentifier = ContactableIdentifier(chatId, isGroup)
        NotificationStore.removeChat(context, contactableIdentifier)
        ChatNotificationHelper(context).markRead(chatId, isGroup)
    }

    companion object {
        private val TAG = ChatNotificationReceiver::class.java.simpleName

        /**
         * The plain action intent reaches onReceive, which dismisses every chat notification.
         */
        @JvmStatic
        fun dismissChatNotifications(context: Context) {
            context.sendBroadcast(Intent("action_dismiss_chat_notifications"))
        }

        @JvmStatic
        fun markChatRead(context: Context, contact: ContactableIdentifier) {
            val intent = Intent("action_handle_message_read").apply {
                putExtra("extra_chat_id", contact.id)
                putExtra("extra_is_group", contact.isGroup)
            }
            context.sendBroadcast(intent)
        }
    }
}
