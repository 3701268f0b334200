/*
 * Grid row pairing up to two products, each with its own analytics context, and either slot may be
 * null.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

data class ProductMediumGridRowDisplayItem(
    val productOne: ProductDisplayItem?,
    val productTwo: ProductDisplayItem?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    override val viewType: Int = 28,
) : DisplayItem
