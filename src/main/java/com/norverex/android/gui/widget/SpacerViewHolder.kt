/*
 * Makes a blank view as wide as its parent and as tall as one measured ticker row.
 */
package com.norverex.android.gui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class SpacerViewHolder(parent: ViewGroup) : BaseViewHolder<View>(
    View(parent.context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            measureRowHeight(resources)
        )
    }
)
