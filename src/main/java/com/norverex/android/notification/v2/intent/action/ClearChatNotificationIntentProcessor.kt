/*
 * Handles a clear-chat broadcast. It reads the chat id and group flag that
 * ClearChatPendingIntentFactory stores under the same extra keys. It then deletes that chat's
 * stored notifications and cancels its visible message notification, in that order.
 */
package com.norverex.android.notification.v2.intent.action

import android.content.Intent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.notification.v2.AndroidNotificationRepo
import com.norverex.android.notification.v2.NotificationRepository
import com.norverex.common.Logger
import v6.IntentProcessor

internal class ClearChatNotificationIntentProcessor(
    private val androidNotificationRepo: AndroidNotificationRepo,
    private val androidNotificationManager: NotificationRepository
) : IntentProcessor {

    override suspend fun process(intent: Intent) {
        val chatId = intent.getLongExtra("notification.chat_id", 0L)
        val isGroup = intent.getBooleanExtra("notification.is_group", false)
        // Only the default pair (id 0, not a group) is rejected, because that is what both extras
        // return when they are absent. In that case the problem is reported to Crashlytics and
        // logged, and nothing is cleared.
        if (chatId == 0L && !isGroup) {
            val message =
                "Cannot clear chat notification. Missing id, isGroup from Intent extras."
            FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException(message))
            Logger.fatal(ClearChatNotificationConstants.tag, message)
            return
        }
        val id = ContactableIdentifier(chatId, isGroup)
        androidNotificationRepo.deleteNotificationsForChat(id)
        androidNotificationManager.cancelMessageNotification(id)
    }
}
