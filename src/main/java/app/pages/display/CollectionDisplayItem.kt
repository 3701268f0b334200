/*
 * Sealed contract for display items that show a whole collection of pages entities rather than a
 * single element.
 */
package app.pages.display

import com.norverex.android.base.pages.InvalidationRule
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.Recipe
import com.norverex.android.base.pages.Size

/**
 * Sealed, so every implementer sits in this module and package, and a `when` over it can be
 * exhaustive.
 */
sealed interface CollectionDisplayItem : DisplayItem {
    val type: PagesEntityType
    val size: Size
    val recipe: Recipe
    val refreshSeconds: Int?
    val onInvalidation: InvalidationRule
    val analyticsContext: String?
}
