package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

/**
 * One grid row holding up to three products; any unused slot is null.
 */
data class ProductSmallGridRowDisplayItem(
    val productOne: ProductDisplayItem?,
    val productTwo: ProductDisplayItem?,
    val productThree: ProductDisplayItem?,
    override val id: ElementId,
    override val sectionContext: SectionContext,
    // Default view type for a product small grid row
    override val viewType: Int = 27,
) : DisplayItem
