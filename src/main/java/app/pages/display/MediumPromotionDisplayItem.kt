/*
 * Carries the content of a medium promotion element: an image, heading, subheading, body text, a
 * link and analytics context.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.Link
import com.norverex.android.base.pages.SectionContext

/**
 * viewType defaults to the literal 18 rather than an ItemType ordinal.
 */
data class MediumPromotionDisplayItem(
    val imageUrl: String,
    val heading: String,
    val subHeading: String,
    val body: String,
    val link: Link,
    val analyticsContext: String?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 18
) : DisplayItem
