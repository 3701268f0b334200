/*
 * Holds one event's display data: title, optional texts and image, start and end instants, removed
 * and my-list flags, and analytics context.
 */
package app.pages.display

import java.time.Instant

data class EventDisplayItem(
    val eventId: Long,
    val title: String,
    val longDescription: String?,
    val shortDescription: String?,
    val imageUrl: String?,
    val startsAt: Instant,
    val endsAt: Instant,
    val isRemoved: Boolean,
    val isInMyList: Boolean,
    val analyticsContext: String?,
)
