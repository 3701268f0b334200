/*
 * Carries a collection entry's size and entity type as a display item that defaults to view type
 * 23.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.SectionContext
import com.norverex.android.base.pages.Size

/**
 * Default 23 gives themed view type 1023 under a dark section background, 2023 under light, else
 * 23.
 */
data class FailedToLoadHorizontalCollectionDisplayItem(
    val size: Size,
    val type: PagesEntityType,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 23
) : DisplayItem
