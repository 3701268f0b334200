/*
 * Global-feed clear request, sending the empty JSON body from ServerNotificationClearRequest.
 */
package com.norverex.android.base.connection.request

class RequestNotificationGlobalClear : ServerNotificationClearRequest("notification global clear")
