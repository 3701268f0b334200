/*
 * Pairs two optional events into one grid row item, so a row may hold one event or none, with a
 * default view type of 14.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

data class EventMediumGridRowDisplayItem(
    val eventOne: EventDisplayItem?,
    val eventTwo: EventDisplayItem?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 14,
) : DisplayItem
