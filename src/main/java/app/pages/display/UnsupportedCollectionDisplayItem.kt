/*
 * Records the size and entity type of a collection element, along with its id, section context and
 * a default view type of 26.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.SectionContext
import com.norverex.android.base.pages.Size

data class UnsupportedCollectionDisplayItem(
    val size: Size,
    val type: PagesEntityType,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 26,
) : DisplayItem
