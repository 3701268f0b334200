/*
 * Describes a button that opens a link, with optional hex colour strings and an analytics context,
 * placed in a page section.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.Link
import com.norverex.android.base.pages.SectionContext

/**
 * The view type defaults to the literal 22 instead of an ItemType ordinal.
 */
data class PlainButtonDisplayItem(
    val backgroundColorHexCode: String?,
    val foregroundColorHexCode: String?,
    val link: Link,
    val analyticsContext: String?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 22,
) : DisplayItem
