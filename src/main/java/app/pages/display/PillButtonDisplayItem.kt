/*
 * Display item for a pill-shaped button that follows a Link, with optional colors.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.Link
import com.norverex.android.base.pages.SectionContext

/**
 * Color hex codes may be null; default view type 20 themes to 1020 on dark, 2020 on light.
 */
data class PillButtonDisplayItem(
    val backgroundColorHexCode: String?,
    val foregroundColorHexCode: String?,
    val link: Link,
    val analyticsContext: String?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 20
) : DisplayItem
