package com.norverex.android.gui.util

import android.view.ViewGroup
import com.norverex.android.DimenResources

/** Width of an item so that about 3.2 of them fit into the parent, capped at the maximum item width. */
class ItemSizing {

    companion object {
        fun computeItemWidth(parent: ViewGroup): Int {
            val context = parent.context
            val cWith = parent.measuredWidth
            val spacing = context.resources.getDimension(DimenResources.itemSpacing).toInt()
            // Start padding and seven spacings come off the width. For example, 1000 px wide,
            // padding 20, spacing 10 gives 910 / 3.2 = 284.
            val itemWidth = (cWith - (parent.paddingStart + spacing * 6 + spacing)) / 3.2
            val maxItemWidth = context.resources.getDimension(DimenResources.maxItemWidth).toInt()
            return kotlin.math.min(itemWidth.toInt(), maxItemWidth)
        }
    }
}
