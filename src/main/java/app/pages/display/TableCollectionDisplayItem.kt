/*
 * Collection shown as a table; its fields match HorizontalCollectionDisplayItem one for one, so
 * only the class and the default view type 9 tell the two apart.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.InvalidationRule
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.Recipe
import com.norverex.android.base.pages.SectionContext
import com.norverex.android.base.pages.Size

/**
 * As a data class, its equality and hashCode cover all nine constructor properties, viewType
 * included.
 */
data class TableCollectionDisplayItem(
    override val type: PagesEntityType,
    override val size: Size,
    override val recipe: Recipe,
    override val refreshSeconds: Int?,
    override val onInvalidation: InvalidationRule,

    override val id: ElementId,
    override val analyticsContext: String?,

    override val sectionContext: SectionContext,
    override val viewType: Int = 9,
) : CollectionDisplayItem
