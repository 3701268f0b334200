package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.InfoStyle
import com.norverex.android.base.pages.Link
import com.norverex.android.base.pages.SectionContext

/** Content that does not do anything except display info. */
data class InfoDisplayItem(
    val style: InfoStyle,
    val heading: String,
    val subHeading: String,
    val body: String,
    val link: Link,
    val analyticsContext: String?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 7
) : DisplayItem
