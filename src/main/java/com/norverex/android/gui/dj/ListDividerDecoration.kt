/*
 * Draws a divider under each of the first itemCount - 1 child views. Each divider spans from the
 * child's left edge plus the parent's left padding to the parent's right padding edge, so nothing
 * is drawn below the last item.
 */
package com.norverex.android.gui.dj

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class ListDividerDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation) {
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val right = parent.width - parent.paddingRight
        // With 5 items, dividers go under children 0 to 3. getChildAt indexes attached views
        // rather than adapter positions, and indexes with no view are skipped.
        val childCount = adapter.itemCount - 1
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i) ?: continue
            val p = drawable ?: continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            val top = child.bottom + params.bottomMargin
            val bottom = top + p.intrinsicHeight

            p.setBounds(
                parent.paddingLeft + child.left,
                top,
                right,
                bottom,
            )
            p.draw(canvas)
        }
    }
}
