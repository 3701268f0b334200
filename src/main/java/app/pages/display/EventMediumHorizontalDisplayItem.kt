/*
 * Holds one event's display data: title, descriptions, optional image URL, start and end instants,
 * and the my-list and removed flags.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType
import java.time.Instant

/**
 * The view type defaults to an ItemType ordinal, so reordering that enum changes the value.
 */
data class EventMediumHorizontalDisplayItem(
    val eventId: Long,
    val title: String,
    val longDescription: String?,
    val shortDescription: String?,
    val imageUrl: String?,
    val startsAt: Instant,
    val endsAt: Instant,
    val isInMyList: Boolean,
    val isRemoved: Boolean,
    val analyticsContext: String?,
    override val id: Long,
    override val viewType: Int = ItemType.MEDIUM_HORIZONTAL_EVENT.ordinal,
) : IdentifiedItem
