package app.pages.display

import com.norverex.android.gui.pages.nested.ItemType
import java.time.Instant

/** Event that fits in one small horizontal row. */
data class EventSmallHorizontalDisplayItem(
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
    override val viewType: Int = ItemType.SMALL_HORIZONTAL_EVENT.ordinal
) : IdentifiedItem
