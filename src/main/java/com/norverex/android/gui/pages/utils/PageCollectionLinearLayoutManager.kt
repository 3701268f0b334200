/*
 * Sizes each child of a linear list so a fixed number fit in the visible length. The Size picks
 * how many items share the space and a pixel cap from dimension resources. Every layout-params
 * path runs through applySpanSize, which sets the child's length along the scroll axis.
 */
package com.norverex.android.gui.pages.utils

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.DimenResources
import com.norverex.android.base.pages.Size
import kotlin.math.min

/**
 * A convenience class for configuring LinearLayoutManager to hold dynamic size ViewHolders
 */
class PageCollectionLinearLayoutManager(
    size: Size,
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * SMALL, MEDIUM and LARGE fit 3, 2 and 1 items; maxSize is the dimension value truncated to
     * whole pixels.
     */
    private val spanConfig: PageSpanConfig = when (size) {
        Size.SMALL -> PageSpanConfig(spanCount = 3,
            maxSize = (context.resources.getDimension(DimenResources.pageItemMaxSizeSmall).toInt()))
        Size.MEDIUM -> PageSpanConfig(spanCount = 2,
            maxSize = context.resources.getDimension(DimenResources.pageItemMaxSizeMedium)
                .toInt())
        Size.LARGE -> PageSpanConfig(spanCount = 1,
            maxSize = (context.resources.getDimension(DimenResources.pageItemMaxSizeLarge).toInt()))
    }

    private fun RecyclerView.LayoutParams.applySpanSize(): RecyclerView.LayoutParams {
        if (orientation == RecyclerView.HORIZONTAL) {
            // Example: width 1080, no padding, spacing 120 px and SMALL give 960 / 3 = 320, then
            // the smaller of 320 and maxSize.
            width = min(availableWidth() / spanConfig.spanCount, spanConfig.maxSize)
        } else {
            height = min(availableHeight() / spanConfig.spanCount, spanConfig.maxSize)
        }
        return this
    }

    /**
     * Reads this manager's width at call time, minus the shared spacing from
     * PageCollectionDefaults.
     */
    private fun availableWidth(): Int =
        width - spacing - paddingLeft - paddingRight

    private fun availableHeight(): Int =
        height - spacing - paddingTop - paddingBottom

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        super.generateDefaultLayoutParams().applySpanSize()

    override fun generateLayoutParams(c: Context?, attrs: AttributeSet?): RecyclerView.LayoutParams =
        super.generateLayoutParams(c, attrs).applySpanSize()

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): RecyclerView.LayoutParams =
        super.generateLayoutParams(p).applySpanSize()
}
