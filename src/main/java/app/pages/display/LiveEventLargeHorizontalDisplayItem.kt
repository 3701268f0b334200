package app.pages.display

import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioCount
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.pages.nested.ItemType

/**
 * An event with live audio that fits in a large horizontal row.
 */
data class LiveEventLargeHorizontalDisplayItem(
    val event: GroupEvent,
    val group: Group,
    val audioCount: GroupAudioCount,
    val hostSubscriber: Subscriber?,
    val analyticsContext: String?,
    override val id: Long = event.id,
    override val viewType: Int = ItemType.LARGE_HORIZONTAL_LIVE_EVENT.ordinal
) : IdentifiedItem
