package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

/** Group of 3 events that fits in one row.  */
data class EventSmallGridRowDisplayItem(
    val eventOne: EventDisplayItem?,
    val eventTwo: EventDisplayItem?,
    val eventThree: EventDisplayItem?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 13
) : DisplayItem
