/*
 * Names a server notification delete request for subscriber notifications and passes the ids to
 * the shared parent.
 */
package com.norverex.android.base.connection.request

class NotificationSubscriberDeleteRequest(
    ids: List<Long>
) : ServerNotificationDeleteRequest("notification subscriber delete", ids)
