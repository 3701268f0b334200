/*
 * Immutable popup content with optional texts, image, link and button labels, plus a priority and
 * analytics id.
 */
package app.newsfeed

import java.time.Instant

data class Popup(
    val id: Long,
    val title: String?,
    val body: String?,
    val imageUrl: String?,
    val linkUrl: String?,
    val linkLabel: String?,
    val dismissLabel: String?,
    val priority: Int,
    val analyticsId: Long,
    val createdAt: Instant
)
