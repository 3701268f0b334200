/*
 * Measures one cell for the element's type and size, installs a layout manager that fixes every
 * child to that cell's width, then loads the collection horizontally at the measured height. Both
 * values come from the same measurement, so it must finish first.
 */
package com.norverex.android.gui.pages

import com.norverex.android.base.pages.CollectionOrientation
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.Size

import pagesmodel.PagesElementData

import kotlinx.coroutines.flow.single

import resources.ResourceIds

suspend fun applyHorizontalLayout(
    data: PagesElementData,
    holder: PagesElementAdapter.HorizontalCollectionViewHolder
) {
    // Only GROUP and EVENT types are handled; any other type throws before anything is measured.
    val cellViewResourceId = when (data.type) {
        PagesEntityType.GROUP -> when (data.size) {
            Size.SMALL -> ResourceIds.groupSmallCell
            Size.MEDIUM -> ResourceIds.groupMediumCell
            Size.LARGE -> ResourceIds.groupLargeCell
        }
        PagesEntityType.EVENT -> when (data.size) {
            Size.SMALL -> ResourceIds.eventSmallCell
            Size.MEDIUM -> ResourceIds.eventMediumCell
            Size.LARGE -> ResourceIds.eventLargeCell
        }
        else -> throw IllegalStateException("Can only support groups|events at the moment")
    }
    val insetSection = data.info.image?.let { true } ?: false

    // single() suspends until the flow completes and throws unless exactly one value was emitted.
    val viewDimensions = holder.viewSizeCalculator.getDimensions(cellViewResourceId, insetSection).single()

    holder.binding.x.layoutManager = FixedWidthLayoutManager(
        viewDimensions = viewDimensions,
        context = holder.binding.y.context
    )

    holder.loadCollection(data, CollectionOrientation.HORIZONTAL, viewDimensions.height)
}
