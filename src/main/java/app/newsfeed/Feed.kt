/*
 * Immutable feed entry holding its text, optional image and link, display style, creation time,
 * audience and analytics id.
 */
package app.newsfeed

import java.time.Instant

data class Feed(
    val id: Long,
    val title: String?,
    val body: String,
    val imageUrl: String?,
    val linkUrl: String?,
    val presentationType: PresentationType,
    val createdAt: Instant,
    val feedType: FeedType,
    val analyticsId: Long
)
