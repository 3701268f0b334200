/*
 * Immutable feed entry that carries an expiry time, used as the push form of a server
 * notification.
 */
package app.newsfeed

import java.time.Instant

data class NewsFeedPush(
    val id: Long,
    val title: String?,
    val body: String,
    val imageUrl: String?,
    val linkUrl: String?,
    val createdAt: Instant,
    val presentationType: PresentationType,
    val feedType: FeedType,
    val analyticsId: Long,
    val expiresAt: Instant
) {
    /**
     * Read against the current clock at each access; negative once expired, e.g. an expiry 1000 ms
     * in the past gives -1000.
     */
    val millisUntilExpiry: Long
        get() = expiresAt.toEpochMilli() - Instant.now().toEpochMilli()
}
