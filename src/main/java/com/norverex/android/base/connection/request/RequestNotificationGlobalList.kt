/*
 * Passes the offset to the list base class under its own request name.
 */
package com.norverex.android.base.connection.request

internal class RequestNotificationGlobalList(offset: Int) : ServerNotificationListRequest("notification global list", offset)
