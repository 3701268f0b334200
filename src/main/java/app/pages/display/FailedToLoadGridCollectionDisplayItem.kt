/*
 * Carries a collection entry's size and entity type as a display item that defaults to view type
 * 25.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.SectionContext
import com.norverex.android.base.pages.Size

/**
 * Default 25 gives themed view type 1025 under a dark section background, 2025 under light, else
 * 25.
 */
data class FailedToLoadGridCollectionDisplayItem(
    val size: Size,
    val type: PagesEntityType,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 25
) : DisplayItem
