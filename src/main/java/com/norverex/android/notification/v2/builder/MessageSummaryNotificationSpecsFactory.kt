package com.norverex.android.notification.v2.builder

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.notification.v2.NotificationRepository

interface MessageSummaryNotificationSpecsFactory {

    /**
     * Gives a notify action while there are unread chats and a cancel action otherwise.
     */
    suspend fun create(
        identifier: ContactableIdentifier,
        timeout: Long = 10_000
    ): NotificationRepository.NotificationAction?
}
