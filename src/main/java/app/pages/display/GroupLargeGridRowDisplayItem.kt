/*
 * Value holder for a grid row that shows at most one group, tagged with its page section and a
 * fixed view type.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

data class GroupLargeGridRowDisplayItem(
    val groupDisplayItem: GroupDisplayItem?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 12,
) : DisplayItem
