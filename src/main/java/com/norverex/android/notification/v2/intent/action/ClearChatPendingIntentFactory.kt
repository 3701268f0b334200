/*
 * Builds the broadcast PendingIntent that ClearChatNotificationIntentProcessor consumes, with the
 * chat id and group flag stored as extras.
 */
package com.norverex.android.notification.v2.intent.action

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.norverex.android.base.model.ContactableIdentifier
import v6.ChatIdMapper

class ClearChatPendingIntentFactory(private val context: Context) {
    /**
     * The request code comes from ChatIdMapper.toKey, so each key gets its own PendingIntent.
     * FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same key.
     */
    fun createClearChatPendingIntent(data: ContactableIdentifier): PendingIntent {
        return Intent(ClearChatNotificationConstants.clearChatAction.id).apply {
            putExtra("notification.chat_id", data.id)
            putExtra("notification.is_group", data.isGroup)
        }.let { intent ->
            PendingIntent.getBroadcast(
                context, ChatIdMapper.toKey(data), intent,
                PendingIntent.FLAG_IMMUTABLE.or(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
    }
}
