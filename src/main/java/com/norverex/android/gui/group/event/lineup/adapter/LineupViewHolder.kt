/*
 * Base holder that turns root-view taps and long presses into position callbacks on a
 * SelectionListener, leaving subclasses to install them and bind items.
 */
package com.norverex.android.gui.group.event.lineup.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.gui.util.mvvm.SelectionListener
import lineupitems.ListItem

abstract class LineupViewHolder(view: View, itemClick: SelectionListener? = null) :
    RecyclerView.ViewHolder(view) {

    /**
     * Null when there is no listener; a position of -1 means the holder has no adapter position,
     * so nothing is reported and the long press returns false, leaving the event unconsumed.
     */
    protected val longClickAction = itemClick?.let { clicked ->
        { _: View ->
            bindingAdapterPosition.takeIf { it != -1 }?.let {
                clicked.onPositionChanged(it)
                true
            } ?: false
        }
    }

    protected val clickAction = itemClick?.let{ clicked ->
        { _: View ->
            bindingAdapterPosition.takeIf { it != -1 }?.let {
                clicked.onPositionSelected(it)
            }
        }
    }

    abstract fun bind(item: ListItem, payload: ListItem?)
}
