/*
 * Subscriber notification request that only supplies its name and the ids.
 */
package com.norverex.android.base.connection.request

internal class RequestNotificationSubscriber(ids: List<Long>) :
    ServerNotificationRequest("notification subscriber", ids)
