/*
 * Holds a URL and an integer height for one section element, with the view type defaulting to 4.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

data class HtmlDisplayItem(
    val url: String,
    val height: Int,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 4,
) : DisplayItem
