/*
 * Holds an image URL, the link it leads to, an optional analytics context and an aspect for one
 * section element.
 */
package app.pages.display

import com.norverex.android.base.pages.Aspect
import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.Link
import com.norverex.android.base.pages.SectionContext

/**
 * Implements AspectItem rather than DisplayItem, so it also overrides aspect, with the view type
 * defaulting to 5.
 */
data class ImageDisplayItem(
    val url: String,
    val link: Link,
    val analyticsContext: String?,
    override val aspect: Aspect,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 5,
) : AspectItem
