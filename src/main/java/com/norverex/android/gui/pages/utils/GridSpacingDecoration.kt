/*
 * Adds gaps between items laid out by a GridLayoutManager. Each item gets a bottom gap unless it
 * is the last in its span group, and a trailing gap unless it is in the final group; in
 * right-to-left layouts that trailing gap moves to the left side.
 */
package com.norverex.android.gui.pages.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.AppBools
import kotlin.math.ceil

class GridSpacingDecoration(
    private val spacing: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        if (position == RecyclerView.NO_POSITION) return

        // Any layout manager other than GridLayoutManager makes this cast throw
        // ClassCastException.
        val layoutManager = parent.layoutManager as GridLayoutManager

        val column = position % layoutManager.spanCount
        val lastColumn = layoutManager.spanCount - 1

        val row = position / layoutManager.spanCount
        // Example: spanCount 3 and 7 items give 3 rows. Position 5 is column 2, the last, so its
        // bottom is 0, and it is in row 1, so its right gets spacing. Position 6 is in row 2, the
        // final row, so its right is 0.
        val rows = ceil(state.itemCount.toFloat() / layoutManager.spanCount).toInt()

        // Horizontal values
        outRect.top = 0
        outRect.bottom = if (column == lastColumn) 0 else spacing

        val rtl = view.resources.getBoolean(AppBools.isRtl)
        if (rtl) {
            outRect.right = 0
            outRect.left = if (row == rows - 1) 0 else spacing
        } else {
            outRect.left = 0
            outRect.right = if (row == rows - 1) 0 else spacing
        }
    }
}
