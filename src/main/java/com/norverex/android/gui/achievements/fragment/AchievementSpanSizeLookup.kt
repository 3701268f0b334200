/*
 * Gives the achievements grid a span size per item, so an item either fills a whole row or takes
 * one column, chosen by its adapter view type.
 */
package com.norverex.android.gui.achievements.fragment

import androidx.recyclerview.widget.GridLayoutManager
import com.norverex.android.gui.achievements.adapter.AchievementsAdapter

class AchievementSpanSizeLookup(
    private val adapter: AchievementsAdapter,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // View types 0 and 1 take the full row
        return when (adapter.getItemViewType(position)) {
            // Returning the full column count puts that item alone on its row; any other view type
            // takes one column.
            0, 1 -> spanCount
            else -> 1
        }
    }

}
