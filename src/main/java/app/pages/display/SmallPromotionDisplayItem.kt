/*
 * Small promotion card with an image, heading, subheading, body text and a link, placed in its
 * page by the section context.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.Link
import com.norverex.android.base.pages.SectionContext

data class SmallPromotionDisplayItem(
    val imageUrl: String,
    val heading: String,
    val subHeading: String,
    val body: String,
    val link: Link,
    val analyticsContext: String?,

    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 17,
) : DisplayItem
