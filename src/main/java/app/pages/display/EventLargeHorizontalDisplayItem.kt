/*
 * Immutable data for one event card in the large horizontal layout, with its texts, image, time
 * span and list and removal flags.
 */
package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType
import java.time.Instant

data class EventLargeHorizontalDisplayItem(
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
    override val viewType: Int = ItemType.LARGE_HORIZONTAL_EVENT.ordinal,
) : IdentifiedItem
