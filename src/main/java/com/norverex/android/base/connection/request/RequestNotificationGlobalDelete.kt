/*
 * Passes the given ids to the delete base class under its own request name.
 */
package com.norverex.android.base.connection.request

internal class RequestNotificationGlobalDelete(ids: List<Long>) :
    ServerNotificationDeleteRequest("notification global delete", ids)
