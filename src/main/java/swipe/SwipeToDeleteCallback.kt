/*
 * Lets ItemTouchHelper swipe rows left or right and hands each finished swipe to
 * AccountsAdapter.removeItem with the row's adapter position and view. getSwipeDirs decides which
 * rows may move at all, and onMove refuses reordering. While a row slides, onChildDraw paints the
 * background and icon behind it first, then lets the default drawing shift the row by dX, so the
 * row covers all but the strip it has uncovered.
 */
package swipe

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.gui.authentication.adapter.AccountsAdapter

/**
 * Swipes a saved account's row (view type 0) away, sideways, to remove it through the adapter; the
 * add-account row does not swipe. While it moves, the background fills the uncovered part and the
 * delete icon sits in it, `margin` pixels from the row's edge.
 */
class SwipeToDeleteCallback(
    private val deleteIcon: Drawable,
    private val background: Drawable,
    private val margin: Float,
    private val adapter: AccountsAdapter
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * Returning 0 turns swiping off for that holder. View type 0 keeps the LEFT and RIGHT
     * directions given to the SimpleCallback constructor.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder.itemViewType == 0) super.getSwipeDirs(recyclerView, viewHolder) else 0

    /**
     * Drag directions are 0, so a move is never offered; false declines it anyway.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.removeItem(viewHolder.bindingAdapterPosition, viewHolder.itemView)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val row = viewHolder.itemView
        // The icon is square, at its intrinsic height but no taller than the row, and centred
        // vertically. For example, a row 120 px high at top 400 with a 48 px icon gives size 48
        // and icon top 400 + (120 - 48) / 2 = 436.
        val size = deleteIcon.intrinsicHeight.coerceAtMost(row.height)
        val top = row.top + (row.height - size) / 2
        // A positive dX is a rightward swipe, so the background grows from the row's left edge by
        // dX and the icon sits margin px inside that edge. Otherwise it grows leftward from the
        // right edge.
        if (dX > 0) {
            background.setBounds(row.left, row.top, row.left + dX.toInt(), row.bottom)
            val left = row.left + margin.toInt()
            deleteIcon.setBounds(left, top, left + size, top + size)
        } else {
            background.setBounds(row.right + dX.toInt(), row.top, row.right, row.bottom)
            val right = row.right - margin.toInt()
            deleteIcon.setBounds(right - size, top, right, top + size)
        }
        // At dX 0 the row is at rest, so nothing is painted behind it.
        if (dX != 0f) {
            background.draw(c)
            deleteIcon.draw(c)
        }
        // Called last so that the row, moved by dX, is drawn over the background and icon.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
