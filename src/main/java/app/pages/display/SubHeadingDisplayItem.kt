/*
 * Subheading row holding one text string, with its element id, section context and default view
 * type 2.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

data class SubHeadingDisplayItem(
    val text: String,

    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 2,
) : DisplayItem
