/*
 * Carries everything a large promotion element needs to display: image, heading, subheading, body,
 * link and its page element identity and section.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.Link
import com.norverex.android.base.pages.SectionContext

/**
 * Unless a caller passes one, viewType is the fixed value 19 rather than an ItemType ordinal.
 */
data class LargePromotionDisplayItem(
    val imageUrl: String,
    val heading: String,
    val subHeading: String,
    val body: String,
    val link: Link,
    val analyticsContext: String?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 19
) : DisplayItem
