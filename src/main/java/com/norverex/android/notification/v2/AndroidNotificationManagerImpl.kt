/*
 * Keeps the system notification manager in step with a notification repository, posting, updating
 * and cancelling message notifications and the summary notification. Construction registers the
 * channel groups and channels. Each incoming message goes to the repository, which returns
 * updates. Each update with a supported mime type becomes a cancel or notify action, is dispatched
 * to the system manager, and is followed by a summary refresh. Cancel paths clear repository
 * records on the IO dispatcher before removing the posted notifications.
 */
package com.norverex.android.notification.v2

import android.app.NotificationManager
import android.content.Context
import android.service.notification.StatusBarNotification
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.model.message2.MessageFactory
import com.norverex.android.base.notification.v2.AndroidMessageNotification
import com.norverex.android.base.notification.v2.AndroidNotificationRepo
import com.norverex.android.base.notification.v2.AndroidNotificationRepo.MessageNotificationUpdate
import com.norverex.android.notification.v2.NotificationRepository.NotificationAction
import com.norverex.android.notification.v2.NotificationRepository.NotificationId
import com.norverex.android.notification.v2.builder.MessageSummaryNotificationSpecsFactory
import com.norverex.android.notification.v2.builder.NotificationUpdateInteractor
import com.norverex.common.Callbacks
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext

class AndroidNotificationManagerImpl(
    private val context: Context,
    private val notificationRepo: AndroidNotificationRepo,
    private val messageNotificationSpecsFactory: NotificationUpdateInteractor,
    private val messageSummaryNotificationSpecsFactory: MessageSummaryNotificationSpecsFactory,
    private val ioDispatcher: CoroutineDispatcher,
    private val notificationManager: NotificationManager
) : NotificationRepository {


    /**
     * Runs clearAll at construction, which creates the channel groups and channels, so they exist
     * before anything is posted.
     */
    init {
        clearAll()
    }

    /**
     * A posted notification whose id cannot be derived, where fromStatusBarNotification returns
     * null, stays posted.
     */
    private fun cancelNotification(notification: StatusBarNotification) {
        val notificationId = NotificationId.fromStatusBarNotification(notification)
        if (notificationId != null) {
            cancelNotification(notificationManager, notificationId)
        }
    }

    /**
     * Matches on the channel id of each currently posted notification. If activeNotifications is
     * null, nothing is cancelled.
     */
    private fun cancelChannelNotifications(channel: NotificationChannel2) {
        notificationManager.activeNotifications
            ?.filter { it.notification.channelId == channel.id }
            ?.forEach(::cancelNotification)
    }

    /**
     * Same as the channel variant, but matches the notification's group key against the group id.
     */
    private fun cancelGroupNotifications(group: NotificationGroup) {
        notificationManager.activeNotifications
            ?.filter { it.notification.group == group.id }
            ?.forEach(::cancelNotification)
    }

    override fun clearAll() {
        val groups = listOf<ChannelGroup>(
            ChannelGroup.NotificationsChannelGroup, ChannelGroup.OthersChannelGroup
        )
        notificationManager.createNotificationChannelGroups(groups.map { group ->
            group.createNotificationChannelGroup(
                context
            )
        })
        // Every channel the rest of the class posts to must be listed here. Creating a channel
        // that already exists again on Android updates its name and description, but keeps the
        // importance the user chose.
        val channels = listOf<NotificationChannel2>(
            NotificationChannel2.GeneralChannel, NotificationChannel2.AlertsChannel, NotificationChannel2.UpdatesChannel,
            MessageGroupChannel, PrivateMessageChannel,
            NotificationChannel2.ActivityChannel, NotificationChannel2.SocialChannel, NotificationChannel2.SystemChannel,
            NotificationChannel2.Announcement, NotificationChannel2.Server, NotificationChannel2.Events, NotificationChannel2.Media, NotificationChannel2.Service
        )
        notificationManager.createNotificationChannels(channels.map { channel ->
            channel.createNotificationChannel(
                context
            )
        })
        // Channel that is no longer used
        notificationManager.deleteNotificationChannel("com.norverex.notification.celebrations")
    }

    /**
     * The repository decides which updates come out of the given messages. Each update is shown in
     * turn, and each one triggers its own summary refresh.
     */
    override suspend fun showNotifications(messages: List<AndroidMessageNotification>) {
        notificationRepo.updateMessageNotifications(messages)
            .forEach { showNotification(it) }
    }

    /**
     * A channel counts as enabled unless its importance is IMPORTANCE_NONE, which is what a
     * channel the user has turned off reports.
     */
    override fun isChannelEnabled(channel: NotificationChannel2): Boolean {
        return notificationManager
            .getNotificationChannel(channel.id)
            .importance != NotificationManager.IMPORTANCE_NONE
    }

    /**
     * Repository records are cleared on the IO dispatcher first. Then posted notifications on both
     * message channels and in the messages group are removed.
     */
    suspend fun cancelMessageNotifications() {
        withContext(ioDispatcher) {
            notificationRepo.clearNotifications()
        }

        cancelChannelNotifications(MessageGroupChannel)
        cancelChannelNotifications(PrivateMessageChannel)
        cancelGroupNotifications(NotificationGroup.MessagesNotificationGroup)
    }

    override suspend fun showNotification(data: AndroidMessageNotification) {
        notificationRepo.updateMessageNotifications(listOf(data))
            .forEach { showNotification(it) }
    }

    /**
     * With an unread count of 0 or less, the summary is cancelled by its fixed id. Otherwise it is
     * rebuilt for the given contact.
     */
    override suspend fun updateMessageSummaryNotification(contactableIdentifier: ContactableIdentifier) {
        val unreadCount = notificationRepo.getUnreadMessageCount()
        if (unreadCount < 1) {
            cancelNotification(notificationManager, NotificationId.createSummaryId())
            return
        }
        showSummaryNotification(contactableIdentifier)
    }

    override suspend fun cancelAllNotifications() {
        cancelMessageNotifications()
        clearLegacyNotifications()
        clearStaleNotifications()
    }

    suspend fun clearLegacyNotifications() {
        // Intentionally left blank
    }

    override suspend fun clearStaleNotifications() {
        // Intentionally left blank
    }

    /**
     * A null lastMessage passes a null mime type into mimeTypeOf. Any result outside the listed
     * types is reported to the throwable handler and returns early, so the summary is not
     * refreshed.
     */
    suspend fun showNotification(update: MessageNotificationUpdate) {
        val mimeType = update.newItem.lastMessage?.mimeType
            .let(MessageFactory::mimeTypeOf)
        when (mimeType) {
            MimeType.PLAIN_TEXT,
            MimeType.NORVEREX_IMAGE_LINK,
            MimeType.NORVEREX_VOICE_LINK,
            MimeType.HTML,
            MimeType.IMP,
            MimeType.NORVEREX_APPLICATION_PRIVATE_REQUEST_RESPONSE,
            MimeType.NORVEREX_TEXT_PRIVATE_REQUEST_RESPONSE -> try {
                // The interactor receives the new and old item plus a lookup of what is currently
                // posted, and decides whether to notify, cancel or do nothing.
                val cancelNotificationAction =
                    messageNotificationSpecsFactory.create(update.newItem, update.oldItem, ::findNotification)

                dispatchUpdate(cancelNotificationAction)
            } catch (e: TimeoutCancellationException) {
                Logger.error(TAG, "Exception while creating Message notification", e)
                Callbacks.throwableHandler.invoke(e)
            }
            else -> {
                Callbacks.throwableHandler
                    .invoke(IllegalArgumentException("Unsupported mimetype: $mimeType"))
                return
            }
        }

        showSummaryNotification(update.newItem.chatId)
    }

    suspend fun showSummaryNotification(contactableIdentifier: ContactableIdentifier) {
        try {
            dispatchUpdate(messageSummaryNotificationSpecsFactory.create(contactableIdentifier))
        } catch (e: TimeoutCancellationException) {
            Logger.error(TAG, "Exception while creating Message Summary notification", e)
            Callbacks.throwableHandler.invoke(e)
        }
    }

    /**
     * A cancel action removes the posted notification and also deletes the chat's repository
     * records. A notify action builds the notification at dispatch time.
     */
    private suspend fun dispatchUpdate(action: NotificationAction?) {
        when (action) {
            is NotificationAction.CancelAction -> {
                cancelNotification(notificationManager, action.notificationId)
                notificationRepo.deleteNotificationsForChat(action.contactableIdentifier)
            }
            is NotificationAction.NotifyAction -> {
                postNotification(notificationManager,
                    action.notificationId, action.notificationBuilder.build()
                )
            }
            // A null action from a factory means nothing needs to change.
            null -> Unit
        }
    }

    /**
     * Searches a fresh snapshot of the active notifications on every call.
     */
    private fun findNotification(notificationId: NotificationId): StatusBarNotification? {
        return findNotification(notificationManager.activeNotifications, notificationId)
    }

    /**
     * The repository records are deleted before the summary update, so the unread count it reads
     * already excludes this chat. The message notification is cancelled only if it is still
     * posted.
     */
    override suspend fun cancelMessageNotification(contactableIdentifier: ContactableIdentifier) {
        withContext(ioDispatcher) {
            notificationRepo.deleteNotificationsForChat(contactableIdentifier)
        }

        findNotification(
            NotificationId.createMessageId(contactableIdentifier)
        )?.let(::cancelNotification)

        updateMessageSummaryNotification(contactableIdentifier)
    }
}

