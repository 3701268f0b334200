/*
 * Describes an outline button element with optional colour hex codes, a link and analytics
 * context.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.Link
import com.norverex.android.base.pages.SectionContext

/**
 * Both colour codes may be null; viewType defaults to the literal 21.
 */
data class OutlineButtonDisplayItem(
    val backgroundColorHexCode: String?,
    val foregroundColorHexCode: String?,
    val link: Link,
    val analyticsContext: String?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 21
) : DisplayItem
