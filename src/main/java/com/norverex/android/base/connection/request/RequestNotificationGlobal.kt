/*
 * Global-feed notification request that hands its ids list to ServerNotificationRequest.
 */
package com.norverex.android.base.connection.request

class RequestNotificationGlobal(ids: List<Long>) : ServerNotificationRequest("notification global", ids)
