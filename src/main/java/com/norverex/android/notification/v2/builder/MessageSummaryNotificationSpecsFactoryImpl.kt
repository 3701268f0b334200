package com.norverex.android.notification.v2.builder

import androidx.core.app.NotificationCompat
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.notification.v2.AndroidNotificationRepo
import com.norverex.android.notification.v2.NotificationChannel2
import com.norverex.android.notification.v2.NotificationGroup
import com.norverex.android.notification.v2.NotificationRepository
import kotlinx.coroutines.withTimeoutOrNull

internal class MessageSummaryNotificationSpecsFactoryImpl(
    private val androidNotificationRepo: AndroidNotificationRepo,
    private val androidNotificationBaseBuilderInteractor: NotificationBaseBuilderInteractor,
    private val messageNotificationCreationInteractor: MessageNotificationCreationInteractor,
    private val notificationIntentCreationInteractor: PendingIntentFactory
): MessageSummaryNotificationSpecsFactory {

    // A summary is only built while there are unread chats
    private fun createGroupSummary(identifier: ContactableIdentifier, unreadInfo: AndroidNotificationRepo.UnreadInfo): NotificationCompat.Builder? {
        return if(unreadInfo.chatCount > 0) {
            // Every summary joins the messages group as its summary, so single message
            // notifications are grouped under it.
            androidNotificationBaseBuilderInteractor
                .createFromChannel(NotificationChannel2.forContactable(identifier))
                .setCategory("msg")
                .setGroup(NotificationGroup.MessagesNotificationGroup.id)
                .setGroupSummary(true)
                .applyAutoCancel()
                .applyContentIntent()
        } else {
            null
        }
    }

    /**
     * Unread counts are read once, so the private and public versions show the same numbers.
     */
    private suspend fun notificationBuilder(identifier: ContactableIdentifier): NotificationCompat.Builder? {
        val unreadInfo = androidNotificationRepo.getUnreadInfo()
        return createGroupSummary(identifier, unreadInfo)
            ?.applyStyle(unreadInfo)
            ?.attachSummary(identifier, unreadInfo)
            ?.extend(NotificationCompat.WearableExtender())
    }

    private fun NotificationCompat.Builder.applyContentIntent(): NotificationCompat.Builder {
        return setContentIntent(notificationIntentCreationInteractor.getMainIntent())
    }

    private fun NotificationCompat.Builder.applyAutoCancel(): NotificationCompat.Builder {
        // Auto-cancel removes the summary once it is tapped.
        return setGroupAlertBehavior(2).setAutoCancel(true)
    }

    private fun NotificationCompat.Builder.applyStyle(unreadInfo: AndroidNotificationRepo.UnreadInfo): NotificationCompat.Builder {
        return setStyle(
            NotificationCompat.BigTextStyle()
                .bigText(messageNotificationCreationInteractor.getUnreadText(unreadInfo))
        )
    }

    private fun NotificationCompat.Builder.applyContentText(unreadInfo: AndroidNotificationRepo.UnreadInfo): NotificationCompat.Builder {
        return setContentText(messageNotificationCreationInteractor.getUnreadText(unreadInfo))
    }

    /**
     * The public version is a second summary with the same unread text. It is shown on a secure
     * lock screen in place of this one.
     */
    private suspend fun NotificationCompat.Builder.attachSummary(identifier: ContactableIdentifier, unreadInfo: AndroidNotificationRepo.UnreadInfo): NotificationCompat.Builder {
        // If no summary is built, this builder is returned without a public version.
        createGroupSummary(identifier, unreadInfo)
            ?.applyContentText(unreadInfo)
            ?.build()
            ?.let { summary ->
                setPublicVersion(summary)
            }
        return this
    }

    override suspend fun create(
        identifier: ContactableIdentifier,
        timeout: Long
    ): NotificationRepository.NotificationAction? = withTimeoutOrNull(timeout) {
        val id = NotificationRepository.NotificationId.createSummaryId()
        // A null builder means there are no unread chats, so the summary is cancelled.
        notificationBuilder(identifier)
            ?.let { builder ->
                NotificationRepository.NotificationAction.NotifyAction(id, builder)
            }
            ?: NotificationRepository.NotificationAction.CancelAction(id, identifier)
    }
}
