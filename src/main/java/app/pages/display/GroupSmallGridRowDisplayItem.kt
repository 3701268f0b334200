package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

/**
 * One grid row holding up to three groups; any unused slot is null.
 */
data class GroupSmallGridRowDisplayItem(
    val groupOne: GroupDisplayItem?,
    val groupTwo: GroupDisplayItem?,
    val groupThree: GroupDisplayItem?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    // Default view type for a group small grid row
    override val viewType: Int = 10,
) : DisplayItem
