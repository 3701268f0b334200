/*
 * Carries one event's data for a table row: texts, image, start and end times, and the my-list and
 * removal flags.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType
import java.time.Instant

/**
 * viewType defaults to the ordinal of TABLE_EVENT, so the value shifts if that enum's entries are
 * reordered.
 */
data class EventTableDisplayItem(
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
    override val viewType: Int = ItemType.TABLE_EVENT.ordinal
) : IdentifiedItem
