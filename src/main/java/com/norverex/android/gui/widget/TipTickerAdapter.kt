/*
 * Feeds a horizontal tip ticker with rows laid out as a spacer, then tips at odd positions,
 * separators at even positions, and a closing spacer. With n tips there are 2n+1 rows; with none
 * there are two spacers. addItem adds a tip to the end, and removeFirstItem drops the first tip
 * only when rows beyond it are visible. Up to two pending positions keep spacer type when a new
 * tip is added while the closing spacer is fully visible.
 */
package com.norverex.android.gui.widget

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Tips sit at odd positions with separators between them; both ends hold spacers.
 */
class TipTickerAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {

    companion object {

        private const val VIEW_TYPE_SPACE = 0
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_TIP = 2
        private const val VIEW_TYPE_COLORED_TIP = 3
    }

    /**
     * Kept only while the adapter is attached; while it is null, addItem skips pending positions
     * and removeFirstItem removes nothing.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Pending positions come from the closing index 2n and only move down by 2, so they are always
     * even and getItemAt returns null for them.
     */
    private var firstPendingIndex = RecyclerView.NO_POSITION

    private var secondPendingIndex = RecyclerView.NO_POSITION

    private val items = mutableListOf<TipTickerWidget.TipTickerItem>()

    private val linearLayoutManager: LinearLayoutManager?
        get() = recyclerView?.layoutManager as? LinearLayoutManager

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * With three tips this gives 7 rows: spacer 0, tips 1, 3 and 5, separators 2 and 4, and spacer
     * 6.
     */
    override fun getItemCount(): Int = if (items.isNotEmpty()) items.size * 2 + 1 else 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
            when (viewType) {
                VIEW_TYPE_SPACE -> SpacerViewHolder(parent)
                VIEW_TYPE_ITEM -> ImageViewHolder(parent)
                VIEW_TYPE_COLORED_TIP -> ColoredTipViewHolder(parent)
                else -> TipViewHolder(parent)
            }

    override fun getItemViewType(position: Int): Int = when {
        position == 0 || position == itemCount - 1 || position == firstPendingIndex || position == secondPendingIndex -> VIEW_TYPE_SPACE
        position % 2 == 0 -> VIEW_TYPE_ITEM
        else -> {
            val item = getItemAt(position)
            // A tip whose isUrgent() returns true gets the colored holder.
            if (item != null && item.isUrgent()) VIEW_TYPE_COLORED_TIP else VIEW_TYPE_TIP
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        holder.bind(getItemAt(position))
    }

    fun addItem(newItem: TipTickerWidget.TipTickerItem) {
        if (items.isEmpty()) {
            recyclerView?.scrollToPosition(0)
        } else {
            val closingIndex = itemCount - 1
            // Example with two tips: there are 5 rows, and if row 4 is fully visible it becomes
            // pending. After the add, rows 4 and 5 are inserted and row 4 still reports spacer
            // type.
            if (linearLayoutManager?.findLastCompletelyVisibleItemPosition() == closingIndex) {
                addPendingIndex(closingIndex)
            }
        }

        items.add(newItem)
        val newAdapterPosition = toAdapterPosition(items.size - 1)
        // This shadows the itemCount property. The first tip inserts one row at position 1; later
        // tips insert a separator and a tip, starting one row before the new tip.
        val itemCount = if (items.size > 1) 2 else 1
        notifyItemRangeInserted(newAdapterPosition - (itemCount - 1), itemCount)
    }

    fun removeFirstItem() {
        if (items.isNotEmpty()) {
            val position = 0
            val adapterPosition = toAdapterPosition(position)
            val itemCount = if (items.size > 1) 2 else 1
            val lastVisibleItemPosition = linearLayoutManager?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION
            // Removes only when the last visible row lies past the rows being removed (beyond row
            // 2 when there are several tips). A missing layout manager gives NO_POSITION, so
            // nothing is removed.
            if (lastVisibleItemPosition > adapterPosition + itemCount - 1) {
                items.removeAt(position)
                if (itemCount == 2) {
                    // Position 2 is the separator being removed, so each pending position is
                    // shifted to match.
                    removePendingIndex(adapterPosition + 1)
                }
                notifyItemRangeRemoved(adapterPosition, itemCount)
            }
        }
    }

    /**
     * Only two slots exist; a third call overwrites the second.
     */
    private fun addPendingIndex(index: Int) {
        if (firstPendingIndex == RecyclerView.NO_POSITION) {
            firstPendingIndex = index
        } else {
            secondPendingIndex = index
        }
    }

    /**
     * Pending positions 4 and 6 become 2 and 4. A pending position of 2 or lower is cleared.
     */
    private fun removePendingIndex(index: Int) {
        if (firstPendingIndex == index) {
            firstPendingIndex = secondPendingIndex
            secondPendingIndex = RecyclerView.NO_POSITION
        }
        firstPendingIndex =
                if (firstPendingIndex > 2) firstPendingIndex - 2 else RecyclerView.NO_POSITION
        secondPendingIndex =
                if (secondPendingIndex > 2) secondPendingIndex - 2 else RecyclerView.NO_POSITION
    }

    /**
     * The two end spacers and all even positions have no tip; odd position p maps to items[p / 2].
     */
    private fun getItemAt(position: Int): TipTickerWidget.TipTickerItem? =
        if (position == 0 || position == itemCount - 1 || position % 2 == 0) null
        else items[position / 2]

    private fun toAdapterPosition(position: Int): Int = position * 2 + 1

    /**
     * True only with no tips, since any tip makes at least three rows.
     */
    fun isEmpty2(): Boolean = itemCount == 2

    /**
     * Goes below zero after five tips, because addItem sets no limit.
     */
    fun getRemainingSlots(): Int = 5 - items.size
}
