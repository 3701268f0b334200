/*
 * Section title carrying only text, its element id and section context; view type defaults to 0.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

data class SectionTitleDisplayItem(
    val text: String,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 0,
) : DisplayItem
