/*
 * Handles news feed popup actions. It marks a popup as seen through the analytics callbacks, or
 * opens its link, first through the deep link router and otherwise as a plain URI.
 */
package com.norverex.android.ui.newsfeed

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.ViewModel
import app.analytics.InfoSheetCallbacks
import app.newsfeed.Popup
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.openUri
import com.norverex.common.Callbacks
import com.norverex.common.Logger

class PopupViewModel(
    private val analytics: InfoSheetCallbacks,
    private val wolfUrl: DeepLinkRouter,
) :
    ViewModel() {

    fun markPopupSeen(id: Long) {
        analytics.setMuted(id, true)
    }

    fun openPopup(content: Popup, activity: Activity) {
        // A popup without a link does nothing, not even the setMuted call.
        val link = content.linkUrl ?: return
        try {
            analytics.setMuted(content.id, false)
            // -1 means the router could not handle the link itself
            if (wolfUrl.routeUri(activity, Uri.parse(link)) != -1) return
            // Reached only when the router returned -1, so the link opens through openUri.
            val clickLink = content.linkUrl
            clickLink?.let { it.openUri(activity) }
        } catch (e: Exception) {
            // Any failure, including a malformed link, is logged with the URL and passed to the
            // shared throwable handler.
            Logger.error(NewsFeedLogTag.tag, "Invalid popup url: $link", e)
            Callbacks.throwableHandler(e)
        }
    }
}
