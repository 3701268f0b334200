/*
 * Exposes a log tag fixed once to the simple class name of MessageNotificationHandler.
 */
package com.norverex.android.notification

object NotificationTag {
    private val TAG: String = MessageNotificationHandler::class.java.simpleName
    val tag: String
        get() = TAG
}
