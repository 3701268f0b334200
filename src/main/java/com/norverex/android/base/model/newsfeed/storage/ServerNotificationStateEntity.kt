/*
 * Tracks the read, popup and ETag state of one notification per user and scope; the three-column
 * key lets a user have both a global and a personal row for it.
 */
package com.norverex.android.base.model.newsfeed.storage

import androidx.room.Entity
import java.time.Instant

@Entity(
    tableName = "server_notification_states",
    primaryKeys = [
        "notificationId",
        "userId",
        "isGlobal",
    ],
)
data class ServerNotificationStateEntity(
    val userId: Long,
    val eTag: String?,
    val notificationId: Long,
    val isGlobal: Boolean,
    val read: Boolean = false,
    val popupShown: Boolean = false,
    val hasPopup: Boolean = false,
    val expiresAt: Instant,
)
