/*
 * Supplies the notification action that marks a clear-chat broadcast and the log tag its processor
 * uses.
 */
package com.norverex.android.notification.v2.intent.action

import v6.NotificationAction

internal object ClearChatNotificationConstants {

    private val CLEAR_CHAT_ACTION = NotificationAction.CLEAR_CHAT_NOTIFICATION

    val clearChatAction get() = CLEAR_CHAT_ACTION

    private val PROCESSOR_TAG = ClearChatNotificationIntentProcessor::class.java.simpleName

    val tag get() = PROCESSOR_TAG
}
