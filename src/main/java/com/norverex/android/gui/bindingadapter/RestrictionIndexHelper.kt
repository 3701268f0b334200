/*
 * Converts between an ImageFilterMode and its index in a list, matched by equality. A null value
 * or position gives null, and a position out of range throws.
 */
package com.norverex.android.gui.bindingadapter

import com.norverex.android.gui.group.change.ImageFilterMode

object RestrictionIndexHelper {

    @JvmStatic
    fun indexOfRestriction(
        items: List<ImageFilterMode>,
        restriction: ImageFilterMode?,
    ): Int? {
        if (restriction == null) return null
        val index = items.indexOfFirst {
            it == restriction
        }
        // A mode that is not in the list maps to index 0.
        return if (index != -1) index else 0
    }

    @JvmStatic
    fun restrictionAt(
        items: List<ImageFilterMode>,
        position: Int?,
    ): ImageFilterMode? = position?.let { items[position] }
}
