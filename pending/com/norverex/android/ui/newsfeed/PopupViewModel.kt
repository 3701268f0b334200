package com.norverex.android.ui.newsfeed

import android.app.Activity
import androidx.lifecycle.ViewModel
import app.analytics.InfoSheetCallbacks
import newsfeed.Popup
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
        // A popup without a link does nothing, not even unmute.
        val link = content.linkUrl ?: return
        try {
            analytics.setMuted(content.id, false)
            // -1 means the router could not handle the link itself
            if (wolfUrl.routeUrl(activity, link) != -1) return
            val clickLink = content.linkUrl
            clickLink?.let { openUri(it, activity) }
        } catch (e: Exception) {
            Logger.error(NewsFeedLogTag.tag, "Invalid popup url: $link", e)
            Callbacks.throwableHandler(e)
        }
    }
}
