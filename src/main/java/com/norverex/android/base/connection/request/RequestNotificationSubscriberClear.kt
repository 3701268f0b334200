/*
 * Clear request that has no parameters and supplies only its name.
 */
package com.norverex.android.base.connection.request

internal class RequestNotificationSubscriberClear : ServerNotificationClearRequest("notification subscriber clear")
