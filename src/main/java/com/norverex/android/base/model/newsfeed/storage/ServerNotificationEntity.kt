/*
 * Stores one notification as a single row, flattening its feed and popup parts into columns
 * prefixed feed_ and popup_, and converts the row to the ServerNotification model.
 */
package com.norverex.android.base.model.newsfeed.storage

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.newsfeed.ServerNotification
import java.time.Instant

@Entity(tableName = "server_notifications")
data class ServerNotificationEntity(
    @PrimaryKey
    val id: Long,
    val userId: Long,
    val createdAt: Instant,
    val expiresAt: Instant,
    @Embedded(prefix = "feed_") val feed: FeedEntity,
    @Embedded(prefix = "popup_") val popup: PopupEntity?,
    val analyticsId: Long,
) {
    fun toNotificationModel() = ServerNotification(
        id = id,
        feed = feed.toNotificationEntity(createdAt, analyticsId),
        popup = popup?.toPopupModel(createdAt, analyticsId),
        createdAt = createdAt,
        expiresAt = expiresAt,
    )
}
