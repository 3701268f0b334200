/*
 * Shows ListItem rows in a RecyclerView, diffing submitted lists by id and equality, and turns row
 * taps into listener calls. Each holder gets this adapter as its SelectionListener, so a tap comes
 * back as a position, which is looked up again with getItem and dispatched by item type. Each
 * item's view type picks the binding to inflate, and the diff payload is the old item, which
 * reaches the holder's bind with the new one.
 */
package com.norverex.android.gui.group.event.lineup.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.norverex.android.databinding.ImageTextItemBinding2
import com.norverex.android.databinding.ListItemStatsBinding
import com.norverex.android.databinding.TintImageBinding
import com.norverex.android.gui.util.mvvm.SelectionListener
import com.norverex.common.Logger
import lineupitems.GroupEventHolder
import lineupitems.HeaderItem
import lineupitems.ListItem

class EventListAdapter2(
    private val eventListener: EventListAdapter? = null
) : ListAdapter<ListItem, LineupViewHolder>(DiffCallback()), SelectionListener {

    companion object {
        private val TAG = EventListAdapter2::class.java.simpleName
    }

    override fun onPositionSelected(position: Int) {
        Logger.debug(TAG, "onItemClick($position)")
        // Only event and header items reach the listener; any other ListItem type is ignored, and
        // with no listener a tap is only logged.
        when(val item = getItem(position)) {
            is GroupEventHolder -> { eventListener?.onEventClicked(item.event) }
            is HeaderItem -> { eventListener?.onEventIdClicked(item.id) }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return viewTypeOf(getItem(position))
    }

    /**
     * Both ends are inclusive and only event rows add ids; for example, positions 0 to 2 holding a
     * header and two events give two ids, and a start past the end gives an empty list.
     */
    fun getIdsInRange(startPos: Int, endPos: Int): List<Long> {
        // Out-of-bounds ends give an empty list instead of an exception from getItem.
        val result = if (startPos < 0 || endPos >= itemCount) {
            emptyList()
        } else {
            (startPos .. endPos).map { getItem(it) }
                .filterIsInstance<GroupEventHolder>()
                .map { it.event.id }
        }

        return result
    }

    override fun onBindViewHolder(holder: LineupViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, null)
    }

    override fun onBindViewHolder(holder: LineupViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val item = getItem(position)
            // Only the first payload is used; with the diff callback below it is the old item.
            holder.bind(item, payloads.firstOrNull() as ListItem?)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineupViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // View types 1 and 2 use different event layouts; any other value, including 0, makes
            // a header row.
            1 -> EventViewHolder(
                ListItemStatsBinding.inflate(inflater, parent, false),
                this
            )
            2 -> EventViewHolder(
                ImageTextItemBinding2.inflate(inflater, parent, false),
                this
            )
            else -> HeaderViewHolder(
                TintImageBinding.inflate(inflater, parent, false),
                this
            )
        }
    }

    override fun onPositionChanged(position: Int) {
        Logger.debug(TAG, "onItemLongClick($position)")
        val item = getItem(position)
        // Long presses on headers are only logged.
        if (item is GroupEventHolder) eventListener?.onEventLongClicked(item.event)
    }

    private fun viewTypeOf(item: ListItem?): Int {
        return item?.viewType ?: 0
    }

    private class DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * The old item becomes the payload, so a changed row is rebound in place with both
         * versions instead of through a full rebind.
         */
        override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? {
            return oldItem
        }
    }
}
