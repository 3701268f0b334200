/*
 * Server notification that wraps a feed entry and an optional popup, with its own timing, and
 * converts to a NewsFeedPush.
 */
package app.newsfeed

import java.time.Instant

data class ServerNotification(
    val id: Long,
    val feed: Feed,
    val popup: Popup?,
    val createdAt: Instant,
    val expiresAt: Instant
) {

    /**
     * id, createdAt and expiresAt come from the notification, not from the feed; the popup is
     * dropped.
     */
    fun toNewsFeedPush(): NewsFeedPush = NewsFeedPush(
        id = id,
        title = feed.title,
        body = feed.body,
        imageUrl = feed.imageUrl,
        linkUrl = feed.linkUrl,
        createdAt = createdAt,
        presentationType = feed.presentationType,
        feedType = feed.feedType,
        analyticsId = feed.analyticsId,
        expiresAt = expiresAt
    )
}
