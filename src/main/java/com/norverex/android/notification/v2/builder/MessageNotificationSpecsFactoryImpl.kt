/*
 * Builds the Android notification for one chat's messages and decides whether to post it or cancel
 * it. create runs notificationBuilder under a timeout, and notificationBuilder passes one builder
 * through a fixed chain: base builder, alert behaviour, tap and delete intents, a public version,
 * then the messaging content. When exactly one unread message was added since oldData, the shown
 * notification is reused as the starting point and its past messages are carried over. Otherwise a
 * fresh builder is made from the chat's channel. A null builder anywhere in the chain becomes a
 * cancel action for that chat.
 */
package com.norverex.android.notification.v2.builder

import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import com.norverex.android.base.login.LoginIdentity
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.notification.v2.AndroidMessageNotification
import com.norverex.android.datastore.SettingsDataStore
import com.norverex.android.notification.v2.NotificationChannel2
import com.norverex.android.notification.v2.NotificationGroup
import com.norverex.android.notification.v2.NotificationRepository
import com.norverex.android.notification.v2.intent.action.ClearChatPendingIntentFactory
import com.norverex.android.shortcut.AndroidShortcutManager
import com.norverex.core.util.toInstant
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

class MessageNotificationSpecsFactoryImpl(
    settingsDataStore: SettingsDataStore,
    private val lastKnownLoggedInUserInfo: LoginIdentity,
    private val androidShortcutManager: AndroidShortcutManager,
    private val androidNotificationBaseBuilderInteractor: NotificationBaseBuilderInteractor,
    private val notificationCreationInteractor: MessageNotificationCreationInteractor,
    private val notificationIntentCreationInteractor: PendingIntentFactory,
    private val clearChatNotificationIntentFactory: ClearChatPendingIntentFactory
) : NotificationUpdateInteractor {

    /**
     * A flow, not a value: each setNotificationBehavior call reads its current value with first().
     */
    private val settingsFlow = settingsDataStore.getNotificationGroupMessageIndividual()

    override suspend fun create(
        data: AndroidMessageNotification,
        oldData: AndroidMessageNotification?,
        findNotification: (NotificationRepository.NotificationId) -> StatusBarNotification?,
        timeout: Long
    ): NotificationRepository.NotificationAction {
        // If building takes longer than timeout milliseconds, withTimeout throws
        // TimeoutCancellationException and no action is returned.
        return withTimeout(timeout) {
            val notificationId = NotificationRepository.NotificationId.createMessageId(data.chatId)

            // A null builder, for example a fresh notification whose last message came from the
            // logged-in user, turns into a CancelAction for the same id and chat.
            notificationBuilder(data, oldData, findNotification)?.let { builder ->
                NotificationRepository.NotificationAction.NotifyAction(
                    notificationId,
                    builder
                )
            }
                ?: NotificationRepository.NotificationAction.CancelAction(
                    notificationId,
                    data.chatId
                )
        }
    }

    /**
     * Recovers a builder from the shown notification when chooseCreateOrRecover allows it and one
     * is found. Otherwise it falls back to a new channel builder, or to null when the last message
     * is the logged-in user's own. On recovery the sender check is skipped. Every non-null result
     * then gets the chat title, icon, shortcut and count.
     */
    private suspend fun baseBuilder(
        data: AndroidMessageNotification,
        oldData: AndroidMessageNotification?,
        findNotification: () -> StatusBarNotification?
    ): NotificationCompat.Builder? = (chooseCreateOrRecover(
        createBlock = { null },
        recoverBlock = { findNotification()?.notification },
        data, oldData
    )?.let { notification ->
        androidNotificationBaseBuilderInteractor.createFromNotification(notification)
    } ?: if (data.lastMessage?.senderId == getLoggedInUserId())
        null
    else {
        // Reached when there is nothing to recover, because createBlock always yields null or no
        // shown notification was found.
        val channelId = NotificationChannel2.getNotificationChannelId(data.chatId)
        androidNotificationBaseBuilderInteractor.createFromChannel(channelId)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setGroup(NotificationGroup.MessagesNotificationGroup.id)
    })?.let { builder ->
        setNotificationChatInfo(builder, data)
    }

    private suspend fun createMessageStyleMessage(
        message: AndroidMessageNotification.Message,
        unreadCount: Int
    ): NotificationCompat.MessagingStyle.Message = coroutineScope {
        val personIdentifier = ContactableIdentifier(message.senderId, false)
        // Starts the person lookup in parallel while the text is built; coroutineScope waits for
        // it before returning.
        val personDeferred = async {
            notificationCreationInteractor.getPerson(personIdentifier)
        }
        val text = notificationCreationInteractor.getMessageText(message, unreadCount)
        // The timestamp is converted from microseconds to epoch milliseconds, the unit
        // MessagingStyle.Message expects.
        val timestamp = message.timestampMicro.toInstant().toEpochMilli()
        NotificationCompat.MessagingStyle.Message(
            text,
            timestamp,
            personDeferred.await()
        )
    }

    private suspend fun createMessagingStyle(data: AndroidMessageNotification): NotificationCompat.MessagingStyle =
        coroutineScope {
            val personDeferred = async {
                notificationCreationInteractor.getPerson(data.chatId)
            }
            // Starts even for one-to-one chats, where its result is never awaited but still
            // finishes before coroutineScope returns.
            val detailsDeferred = async {
                notificationCreationInteractor.getPersonDetails(data.chatId)
            }
            NotificationCompat.MessagingStyle(personDeferred.await()).also { messagingStyle: NotificationCompat.MessagingStyle ->
                if (data.chatId.isGroup) {
                    messagingStyle.setConversationTitle(
                        detailsDeferred.await()
                    ).setGroupConversation(
                        true
                    )
                }
            }
        }

    private fun getLoggedInUserId(): Long = lastKnownLoggedInUserInfo.userId

    /**
     * Returns null when baseBuilder does, and that null skips every later step.
     */
    private suspend fun notificationBuilder(
        data: AndroidMessageNotification,
        oldData: AndroidMessageNotification?,
        findNotification: (NotificationRepository.NotificationId) -> StatusBarNotification?
    ): NotificationCompat.Builder? {
        // The lazy wrapper means findNotification runs at most once per build, although
        // baseBuilder, setPublicVersion and setNotificationContent may each ask for it.
        val cachedNotification =
            lazy { findNotification(NotificationRepository.NotificationId.createMessageId(data.chatId)) }
        return baseBuilder(data, oldData) { cachedNotification.value }
            ?.let { builder: NotificationCompat.Builder ->
                setNotificationBehavior(builder, data)
            }
            ?.let { builder: NotificationCompat.Builder ->
                applyDeleteIntent(builder, data)
            }
            ?.let { builder: NotificationCompat.Builder ->
                setPublicVersion(builder, data, oldData) { cachedNotification.value }
            }
            ?.let { builder: NotificationCompat.Builder ->
                setNotificationContent(builder, data, oldData) { cachedNotification.value }
            }
            ?.extend(NotificationCompat.WearableExtender())
    }

    // The shown notification is reused only when exactly one unread message was added since oldData.
    private suspend fun <T : Any?> chooseCreateOrRecover(
        createBlock: suspend () -> T,
        recoverBlock: suspend () -> T,
        data: AndroidMessageNotification,
        oldData: AndroidMessageNotification?
    ): T =
        (oldData?.let { old ->
            (data.unreadCount.minus(old.unreadCount) == 1)
        } ?: false).let { canRecover ->
            if (canRecover) {
                // For example, old unreadCount 3 and new 4 gives recovery. Old 3 and new 5, or no
                // oldData, gives the create block.
                recoverBlock()
            } else {
                createBlock()
            }
        }

    /**
     * Sets both the tap intent and the delete intent for the chat, so the clear-chat intent fires
     * when the user dismisses the notification.
     */
    private fun applyDeleteIntent(
        builder: NotificationCompat.Builder,
        data: AndroidMessageNotification
    ): NotificationCompat.Builder =
        builder.setContentIntent(
            notificationIntentCreationInteractor.getContentIntent(data.chatId)
        ).setDeleteIntent(
            clearChatNotificationIntentFactory.createClearChatPendingIntent(data.chatId)
        )

    private suspend fun setNotificationBehavior(
        builder: NotificationCompat.Builder,
        data: AndroidMessageNotification
    ): NotificationCompat.Builder {
        val chatId = data.chatId
        val lastMessageSenderId = data.lastMessage?.senderId

        /*
         * Alerts only once when the setting is off and the chat is a group,
         * or the last message was sent by the logged-in user.
         */
        val shouldAlertOnce: Boolean =
            !settingsFlow.first() && when (chatId.isGroup) {
                true -> true
                false -> lastMessageSenderId != null && lastMessageSenderId == getLoggedInUserId()
            }

        // Setting GROUP_ALERT_CHILDREN means alerts come from the individual chat notifications
        // rather than from the group summary.
        return builder.setAutoCancel(true)
            .setOnlyAlertOnce(shouldAlertOnce)
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
    }

    private suspend fun setNotificationChatInfo(
        builder: NotificationCompat.Builder,
        data: AndroidMessageNotification
    ): NotificationCompat.Builder = coroutineScope {
        // Chat details and avatar load in parallel while the shortcut is pushed, so getShortcutId
        // is read after pushMessageShortcut.
        val chatDetailsDeferred = async {
            notificationCreationInteractor.getPersonDetails(data.chatId)
        }
        val personImageDeferred = async {
            notificationCreationInteractor.getAvatar(data.chatId)
        }
        androidShortcutManager.pushMessageShortcut(data.chatId)
        builder.setShortcutId(
            androidShortcutManager.getShortcutId(data.chatId)
        ).setContentTitle(
            chatDetailsDeferred.await()
        ).setLargeIcon(
            personImageDeferred.await()
        ).setNumber(
            data.unreadCount
        )
    }

    private suspend fun setNotificationContent(
        builder: NotificationCompat.Builder,
        data: AndroidMessageNotification,
        oldData: AndroidMessageNotification?,
        findNotification: () -> StatusBarNotification?
    ): NotificationCompat.Builder {
        // Past messages are carried over only on the recovery path. They come from the shown
        // notification's MessagingStyle, and any missing notification or style yields an empty
        // list.
        val existingMessages: List<NotificationCompat.MessagingStyle.Message> =
            chooseCreateOrRecover(
                createBlock = {
                    emptyList()
                },
                recoverBlock = {
                    findNotification()?.notification?.let { notification ->
                        NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification)?.messages
                    } ?: emptyList()
                },
                data,
                oldData
            )
        // At most one new message, built from lastMessage, is appended on each update.
        val newMessages: List<NotificationCompat.MessagingStyle.Message> =
            data.lastMessage?.let { lastMessage ->
                createMessageStyleMessage(lastMessage, data.unreadCount)
            }?.let(::listOf) ?: emptyList()

        // sortedWith is stable, so messages with equal timestamps keep the order of existing
        // messages first, then the new one. A fresh MessagingStyle is built each time and
        // refilled.
        return (existingMessages + newMessages).sortedWith(MessageComparator()).let { messages ->
            val messagingStyle = createMessagingStyle(data).also { style ->
                messages.forEach { message ->
                    style.addMessage(message)
                }
            }
            builder.setContentText(
                notificationCreationInteractor.getUnreadCountText(data.unreadCount)
            ).setStyle(messagingStyle)
        }
    }

    /**
     * The public version is a second base builder whose only content is the unread-count text and
     * which has no messaging style. It calls findNotification through the same cached lookup.
     */
    private suspend fun setPublicVersion(
        builder: NotificationCompat.Builder,
        data: AndroidMessageNotification,
        oldData: AndroidMessageNotification?,
        findNotification: () -> StatusBarNotification?
    ): NotificationCompat.Builder {
        val newBuilder = baseBuilder(data, oldData, findNotification)?.let { subBuilder ->
            subBuilder.setContentText(
                notificationCreationInteractor.getUnreadCountText(data.unreadCount)
            )
        }

        // If the second base builder is null, the main builder is returned without a public
        // version.
        return newBuilder?.let {
            builder.setPublicVersion(
                newBuilder.build()
            )
        } ?: builder
    }

    private class MessageComparator : Comparator<NotificationCompat.MessagingStyle.Message> {
        override fun compare(
            o1: NotificationCompat.MessagingStyle.Message,
            o2: NotificationCompat.MessagingStyle.Message
        ): Int {
            // Sorts in ascending timestamp order, oldest first.
            return compareValues(o1.timestamp, o2.timestamp)
        }
    }
}
