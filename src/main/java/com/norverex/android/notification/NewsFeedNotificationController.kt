/*
 * Turns push-message key/value data into news feed records, caches them through the repository and
 * shows them as system notifications. handleNotificationData checks the shared fields and builds a
 * feed part and an optional popup part. It then records an analytics event. Only when the app
 * reports no connection does it cache the record and show a push built from the cached entity.
 * Items the repository delivers through the sync callback, which is registered at construction,
 * are routed by feed type in the same way.
 */
package com.norverex.android.notification

import app.analytics.InfoSheetCallbacks
import android.webkit.URLUtil
import com.norverex.android.NorverexApplication
import com.norverex.android.R
import com.norverex.android.base.model.newsfeed.NewsFeedRepository
import com.norverex.android.base.model.newsfeed.network.ServerNotificationFeedSdo
import com.norverex.android.base.model.newsfeed.network.ServerNotificationPopupSdo
import com.norverex.android.base.model.newsfeed.network.ServerNotificationPushSdo
import com.norverex.android.base.model.newsfeed.network.ServerNotificationSdo
import com.norverex.android.notification.NotificationLogTags.TAG
import com.norverex.common.Logger
import java.time.Instant
import app.newsfeed.FeedType
import app.newsfeed.NewsFeedPush

class NewsFeedNotificationController(
    private val application: NorverexApplication,
    private val notificationHelper: NotificationHelper,
    private val feedRepository: NewsFeedRepository,
    private val analytics: InfoSheetCallbacks,
) {

    init {
        // The callback is registered once per controller. Every item in each synced list is shown,
        // so an empty list shows nothing.
        feedRepository.setSyncCallback { newsFeedList ->
            Logger.debug(TAG, "Showing ${newsFeedList.size} notifications (using feed body)")
            newsFeedList.forEach { newsFeed ->
                show(newsFeed)
            }
        }
    }

    private fun sanitizeUrl(url: String?): String? {
        return if (URLUtil.isValidUrl(url) || url?.startsWith("exampleapp://") == true) url else null
    }

    private fun parseFeedData(data: Map<String, String?>): ServerNotificationFeedSdo? {
        val title = data["feedTitle"]
        val body = data["feedBody"]
        val linkUrl = sanitizeUrl(data["feedLinkUrl"])
        val imageUrl = sanitizeUrl(data["feedImageUrl"])

        // Only the body is required. A missing title, or a rejected link or image URL, still
        // yields a feed with those fields null.
        return if (body == null) null else {
            ServerNotificationFeedSdo(
                title,
                body,
                imageUrl,
                linkUrl
            )
        }
    }

    private fun parsePopupData(data: Map<String, String?>): ServerNotificationPopupSdo? {
        val title = data["popupTitle"]
        val body = data["popupBody"]
        val linkUrl = sanitizeUrl(data["popupLinkUrl"])
        val linkText = data["popupLinkText"]
        val dismissText = data["popupDismissText"]
        val priority = data["popupPriority"]?.toIntOrNull()
        val imageUrl = sanitizeUrl(data["popupImageUrl"])

        // Title, body, image URL and priority are all required. For example, popupPriority "high"
        // fails toIntOrNull, so no popup is built even when every other key is present.
        return if (body == null || title == null || imageUrl == null || priority == null) null else {
            ServerNotificationPopupSdo(
                title,
                body,
                imageUrl,
                linkUrl,
                linkText,
                dismissText,
                priority
            )
        }
    }

    private fun parsePushData(data: Map<String, String?>): ServerNotificationPushSdo? {
        val defaultUrl =
            application.getString(R.string.deep_link_scheme) + "://" + application.getString(R.string.deep_link_host)
        val title = data["pushTitle"]
        val body = data["pushBody"]
        val linkUrl = sanitizeUrl(data["pushLinkUrl"]) ?: defaultUrl
        val imageUrl = data["pushImageUrl"]
        return if (body != null) {
            Logger.debug(TAG, "Newsfeed notification:\ntitle: ${title}\nlink: ${linkUrl}\nbody: $body")
            ServerNotificationPushSdo(
                title = title,
                body = body,
                linkUrl = linkUrl,
                imageUrl = imageUrl,
            )
        } else {
            Logger.debug(TAG, "Invalid newsfeed notification:\ntitle: ${title}\nlink: ${linkUrl}")
            null
        }
    }

    /**
     * Handles the data of a push notification; returns whether it held a valid news feed notification.
     */
    fun handleNotificationData(data: Map<String, String?>): Boolean {
        val id = data["id"]?.toLongOrNull()

        val eTag = data["eTag"]
        val type = data["presentationType"]
        val isGlobal = data["isGlobal"] == "true"
        val createdAt = data["createdAt"]
        val expiresAt = data["expiresAt"]
        val feed = parseFeedData(data)
        val popup = parsePopupData(data)
        // A missing or non-numeric notificationId becomes -1; for example, "abc" gives -1, and
        // that value still goes to analytics and the cache.
        val analyticsId = data["notificationId"]?.toLongOrNull() ?: -1L

        // This is the only place false is returned: when the id, a non-blank createdAt, expiresAt
        // or presentationType, or a feed body is missing. A missing popup does not reject the
        // message.
        val sdo = if (
            id != null
            && createdAt?.isNotBlank() == true
            && expiresAt?.isNotBlank() == true
            && type?.isNotBlank() == true
            && feed != null
        ) {
            ServerNotificationSdo(
                id,
                feed,
                popup,
                createdAt,
                expiresAt,
                type,
                analyticsId,
            )
        } else return false

        // Runs before the connectivity check, so every valid message is recorded whether or not it
        // is cached.
        analytics.setName(analyticsId, "push", sdo.popup != null)

        // When connected, the message counts as handled without being cached or shown here.
        if (application.isConnected) return true

        val entity = feedRepository.cacheNotification(
            sdo,
            eTag,
            if (isGlobal) FeedType.Global else FeedType.Subscriber,
        )

        // Nothing is shown if the repository returns no entity or pushBody is absent. The id,
        // dates, types and analyticsId come from the cached entity, while expiresAt must be an
        // ISO-8601 instant for Instant.parse.
        if (entity != null) {
            parsePushData(data)?.also { push ->
                show(
                    NewsFeedPush(
                        entity.id,
                        push.title,
                        push.body,
                        push.imageUrl,
                        push.linkUrl,
                        entity.createdAt,
                        entity.feed.presentationType,
                        entity.feed.feedType,
                        entity.analyticsId,
                        Instant.parse(expiresAt),
                    ),
                )
            }
        }

        return true
    }

    private fun show(notification: NewsFeedPush) {
        Logger.debug(TAG, "Showing $notification")
        // Global goes to the announcement path and Subscriber to the server notification path. Any
        // other feed type is dropped without notice.
        when (notification.feedType) {
            FeedType.Global -> notificationHelper.showAnnouncement(notification)
            FeedType.Subscriber -> notificationHelper.showServerNotification(notification)
            else -> Unit
        }
    }
}
