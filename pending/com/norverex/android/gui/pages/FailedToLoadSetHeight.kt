/*
 * Sets the failed-to-load holder's view to the height of one measured cell, chosen by the same
 * type and size mapping as the horizontal layout. The row therefore keeps the height a loaded row
 * would get.
 */
package com.norverex.android.gui.pages

import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.Size

import pagesmodel.PagesItemData

import kotlinx.coroutines.flow.single

import resources.ResourceIds

suspend fun failedToLoadSetHeight(
    data: PagesItemData,
    holder: PagesElementAdapter.FailedToLoadHorizontalCollectionViewHolder
) {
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

    val viewDimensions = holder.viewSizeCalculator.getDimensions(cellViewResourceId, insetSection).single()

    holder.binding.z.layoutParams.height = viewDimensions.height
    // Changing layoutParams alone does not start a new layout pass, so one is requested here.
    holder.binding.z.requestLayout()
}
