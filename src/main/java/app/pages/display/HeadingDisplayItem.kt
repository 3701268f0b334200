/*
 * Heading with text, an optional Link and analytics context, tied to its section through
 * sectionContext; view type defaults to 1.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.Link
import com.norverex.android.base.pages.SectionContext

data class HeadingDisplayItem(
    val text: String,
    val link: Link?,
    val analyticsContext: String?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 1,
) : DisplayItem
