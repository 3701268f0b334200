package com.norverex.android.gui.pages.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.AppBools

/**
 * RecyclerView.ItemDecoration for ListAdapters
 * Adds spacing between items, this assumes that the last item has no space and is used to contain all the spacing
 */
class PageSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // With no adapter attached, no offsets are added.
        parent.adapter?.let {
            val position = parent.getChildAdapterPosition(view)
            // The last item gets no offset, so spacing appears only between items.
            if (position != it.itemCount - 1) {
                // The gap goes on the side facing the next item: left in right-to-left layouts,
                // right otherwise.
                val rtl = view.resources.getBoolean(AppBools.isRtl)
                if (rtl) {
                    outRect.left = spacing
                } else {
                    outRect.right = spacing
                }
                outRect.bottom = spacing
            }
        }
    }
}
