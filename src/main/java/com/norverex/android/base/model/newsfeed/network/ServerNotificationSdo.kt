/*
 * Converts one server notification, as received, into the local entities stored for a user.
 * toEntity builds a ServerNotificationEntity that holds a FeedEntity and an optional PopupEntity,
 * all sharing the notification id. toStateEntity builds the per-user state row keyed by that same
 * id. Both methods parse expiresAt, so a malformed timestamp makes either call throw.
 */
package com.norverex.android.base.model.newsfeed.network

import androidx.annotation.Keep
import com.norverex.android.base.model.newsfeed.storage.FeedEntity
import com.norverex.android.base.model.newsfeed.storage.PopupEntity
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationEntity
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationStateEntity
import app.newsfeed.FeedType
import app.newsfeed.PresentationType
import java.time.Instant

/**
 * createdAt and expiresAt stay raw strings here and are parsed into Instant values only when an
 * entity is built.
 */
@Keep
data class ServerNotificationSdo(
    val id: Long,
    val feed: ServerNotificationFeedSdo,
    val popup: ServerNotificationPopupSdo?,
    val createdAt: String,
    val expiresAt: String,
    val presentationType: String, // PresentationType value
    val analyticsId: Long
) {
    internal fun toEntity(
        userId: Long,
        feedType: FeedType
    ): ServerNotificationEntity {
        // Unknown presentation types fall back to Alert
        val presentationType = PresentationType.fromServerValue(presentationType) ?: PresentationType.Alert
        val feed = FeedEntity(
            id = id,
            title = feed.title,
            body = feed.body,
            imageUrl = feed.imageUrl,
            linkUrl = feed.linkUrl,
            presentationType = presentationType,
            feedType = feedType
        )
        // A null popup leaves the entity without one; when present, the popup reuses the
        // notification id instead of carrying its own.
        val popup = popup?.let {
            PopupEntity(
                id = id,
                title = it.title,
                body = it.body,
                imageUrl = it.imageUrl,
                linkUrl = it.linkUrl,
                linkLabel = it.linkLabel,
                dismissLabel = it.dismissLabel,
                priority = it.priority,
            )
        }
        // Instant.parse accepts only ISO-8601 instant text ending in Z; any other form throws
        // DateTimeParseException and aborts the whole conversion.
        return ServerNotificationEntity(
            id = id,
            userId = userId,
            createdAt = Instant.parse(createdAt),
            expiresAt = Instant.parse(expiresAt),
            feed = feed,
            popup = popup,
            analyticsId = analyticsId
        )
    }

    /**
     * etag is stored exactly as given, null included, and isGlobal is true only when feedType is
     * FeedType.Global.
     */
    internal fun toStateEntity(
        userId: Long,
        etag: String?,
        feedType: FeedType
    ): ServerNotificationStateEntity {
        // Only Global feeds start visible; dismissed always starts false and hasPopup is true
        // whenever a popup exists (popupShown is set once the popup has been shown).
        return ServerNotificationStateEntity(
            userId = userId,
            eTag = etag,
            notificationId = id,
            isGlobal = feedType == FeedType.Global,
            read = false,
            hasPopup = popup != null,
            expiresAt = Instant.parse(expiresAt)
        )
    }
}
