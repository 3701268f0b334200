/*
 * Wraps one text string as a section element, with the view type defaulting to 3.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

data class TextDisplayItem(
    val text: String,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 3,
) : DisplayItem
