/*
 * Collection shown as a horizontal row, carrying the entity type, size, recipe, refresh and
 * invalidation settings from CollectionDisplayItem plus its element id and section context.
 */
package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.InvalidationRule
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.Recipe
import com.norverex.android.base.pages.SectionContext
import com.norverex.android.base.pages.Size

data class HorizontalCollectionDisplayItem(
    override val type: PagesEntityType,
    override val size: Size,
    override val recipe: Recipe,
    override val refreshSeconds: Int?,
    override val onInvalidation: InvalidationRule,

    override val id: ElementId,
    override val analyticsContext: String?,

    override val sectionContext: SectionContext,
    override val viewType: Int = 8,
) : CollectionDisplayItem
