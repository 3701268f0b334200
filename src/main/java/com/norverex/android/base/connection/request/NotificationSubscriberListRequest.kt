/*
 * Names a paged subscriber notification list request and passes the offset to the shared parent.
 */
package com.norverex.android.base.connection.request

class NotificationSubscriberListRequest(
    offset: Int
) : ServerNotificationListRequest("notification subscriber list", offset)
