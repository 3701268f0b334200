/*
 * Grid row carrying one nullable event; its view type defaults to the literal 15, not to an
 * ItemType ordinal.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

data class EventLargeGridRowDisplayItem(
    val eventOne: EventDisplayItem?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 15,
) : DisplayItem
