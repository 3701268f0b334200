/*
 * Holds the logging tag, which is the simple class name of ServerNotificationRequest.
 */
package com.norverex.android.base.connection.request

internal object ServerNotificationRequestTag {
    val tag: String = ServerNotificationRequest::class.java.simpleName
}
