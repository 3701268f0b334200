/*
 * Holds the feed part of a stored notification and maps it to the Feed model; the creation time
 * and analytics id come from the enclosing notification row, not from this object.
 */
package com.norverex.android.base.model.newsfeed.storage

import app.newsfeed.Feed
import app.newsfeed.FeedType
import app.newsfeed.PresentationType
import java.time.Instant

data class FeedEntity(
    val id: Long,
    val title: String?,
    val body: String,
    val imageUrl: String?,
    val linkUrl: String?,
    val presentationType: PresentationType,
    val feedType: FeedType,
) {
    fun toNotificationEntity(createdAt: Instant, analyticsId: Long) = Feed(
        id = id,
        title = title,
        body = body,
        imageUrl = imageUrl,
        linkUrl = linkUrl,
        presentationType = presentationType,
        createdAt = createdAt,
        feedType = feedType,
        analyticsId = analyticsId,
    )
}
