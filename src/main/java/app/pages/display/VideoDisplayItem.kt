/*
 * Describes a video element: autoplay, mute and loop flags, the video URL, a link and analytics
 * context.
 */
package app.pages.display

import com.norverex.android.base.pages.Aspect
import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.Link
import com.norverex.android.base.pages.SectionContext

/**
 * Implements AspectItem, so it also supplies an aspect; viewType defaults to the literal 6.
 */
data class VideoDisplayItem(
    val autoplay: Boolean,
    val muted: Boolean,
    val loop: Boolean,
    val url: String,
    val link: Link,
    val analyticsContext: String?,
    override val aspect: Aspect,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 6
) : AspectItem
