/*
 * Centres each tip item inside an equal share of the list's width. It measures the child against
 * the parent and then adds matching left and right offsets. Each share is the parent width divided
 * by the item count, but never less than 60 dp.
 */
package com.norverex.android.gui.tipping

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.util.UiHelper

class TipItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val width = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        // The child is measured here because getItemOffsets can run before the child has a
        // measured width. The parent's padding is taken out of the available size.
        val childWidth = ViewGroup.getChildMeasureSpec(width, parent.paddingLeft + parent.paddingRight, view.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(height, parent.paddingTop + parent.paddingBottom, view.layoutParams.height)
        view.measure(childWidth, childHeight)


        val dataCount = state.itemCount
        // if we don't detect the item width properly, fallback to a minimum item width
        val itemWidth = maxOf(parent.width / dataCount, minItemWidth)
        // Example: a 1080 px parent with 4 items gives a 270 px slot, so a 200 px child gets 35 px
        // on each side. A child wider than its slot gets no offset.
        val suggestedPadding = (itemWidth - view.measuredWidth) / 2

        if (suggestedPadding > 0) {
            outRect.left = suggestedPadding
            outRect.right = suggestedPadding
        }
    }

    companion object {
        // minimum width of an item, 60 dp
        private val minItemWidth = UiHelper.dpToPx(60)
    }
}
