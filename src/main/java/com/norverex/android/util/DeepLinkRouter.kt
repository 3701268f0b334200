package com.norverex.android.util

import android.content.Context
import android.net.Uri
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber

/**
 * Temporary placeholder of the navigation hub pending/com/norverex/android/util/DeepLinkRouter.kt
 * (GUIDE §3, layers §3): only the members built callers name, while the cycle with UiHelper is
 * open. The commit that brings the real router in (P16) deletes it.
 */
abstract class DeepLinkRouter {
    abstract val chatUri: Uri
    abstract val contactUri: Uri
    abstract val settingsUri: Uri

    abstract fun buildSubscriberUrl(subscriber: Subscriber, useReferrer: Boolean = false): String

    abstract fun buildGroupUrl(
        group: Group,
        forcedUseId: Boolean = false,
        useEncoded: Boolean = false,
        useReferrer: Boolean = false
    ): String

    abstract fun routeUri(context: Context, uri: Uri): Int

    /** An event's link (the notification of an event that starts); the placeholder builds none. */
    open fun buildEventUri(eventId: Long): Uri = Uri.EMPTY

    /** The placeholder supports no URL: the main screen then hands links to DeepLinkRouter2. */
    open fun isSupportedUrl(urlString: String): Boolean = false

    open fun routeUrl(context: Context, urlString: String?): Int = -1
}
