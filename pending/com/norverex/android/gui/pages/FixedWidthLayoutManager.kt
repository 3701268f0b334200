/*
 * A horizontal, non-reversed linear layout whose children all take one width measured in advance.
 */
package com.norverex.android.gui.pages

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import viewsize.ViewDimensions

class FixedWidthLayoutManager(
    private val viewDimensions: ViewDimensions,
    context: Context
) : LinearLayoutManager(context, HORIZONTAL, false) {

    // Forces every child to the precomputed cell width.
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        // Accepting the params after writing the width applies it; null params pass through
        // unchanged.
        lp?.width = viewDimensions.width
        return true
    }
}
