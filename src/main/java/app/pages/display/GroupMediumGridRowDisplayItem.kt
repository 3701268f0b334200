/*
 * Grid row carrying up to two groups, and either slot may be null, so consumers must handle a
 * half-filled or empty row.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

data class GroupMediumGridRowDisplayItem(
    val groupOne: GroupDisplayItem?,
    val groupTwo: GroupDisplayItem?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 11,
) : DisplayItem
