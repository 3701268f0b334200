package com.norverex.android.notification.v2.builder

import android.service.notification.StatusBarNotification
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.MimeType
import com.norverex.android.base.notification.v2.AndroidMessageNotification
import com.norverex.android.notification.v2.NotificationRepository

/**
 * Produces the notify or cancel action when a message notification's data changes.
 */
interface NotificationUpdateInteractor {

    /**
     * findNotification returns the posted notification for a contact, or null when none is shown.
     * Keep supportedMessageTypes in step with getMessageText, which reports any other type.
     */
    suspend fun create(
        data: AndroidMessageNotification,
        oldData: AndroidMessageNotification?,
        findNotification: (NotificationRepository.NotificationId) -> StatusBarNotification?,
        timeout: Long = 10_000
    ): NotificationRepository.NotificationAction?

    companion object {
        // Mime types that message notifications can show
        val supportedMessageTypes = listOf(
            MimeType.PLAIN_TEXT,
            MimeType.NORVEREX_IMAGE_LINK,
            MimeType.NORVEREX_VOICE_LINK,
            MimeType.HTML,
            MimeType.IMP,
            MimeType.NORVEREX_APPLICATION_PRIVATE_REQUEST_RESPONSE,
            MimeType.NORVEREX_TEXT_PRIVATE_REQUEST_RESPONSE,
        )
    }
}
