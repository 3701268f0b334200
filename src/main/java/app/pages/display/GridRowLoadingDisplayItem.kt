/*
 * Display item holding a callback that takes an ElementId, with default view type 16.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

/**
 * Default 16 themes to 1016 on dark section backgrounds, 2016 on light.
 */
data class GridRowLoadingDisplayItem(
        val loadMoreCallback: (ElementId) -> Unit,
        override val id: ElementId,
        override val sectionContext: SectionContext,
        override val viewType: Int = 16
) : DisplayItem
