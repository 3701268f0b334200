/*
 * Base list holder that subclasses fill through update, given the new item and the previous one.
 */
package com.norverex.android.gui.dj

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.gui.util.mvvm.SelectionListener

abstract class BaseViewHolder(
    view: View,
    selectionListener: SelectionListener? = null
) : RecyclerView.ViewHolder(view) {

    private val clickListener = selectionListener?.let {
        { _: View ->
            val index = adapterPosition
            if (index != RecyclerView.NO_POSITION) {
                it.onPositionSelected(index)
            }
        }
    }

    /**
     * oldItem is null when there is no earlier item to compare against.
     */
    abstract fun update(newItem: DjListItem, oldItem: DjListItem?)
}
