/*
 * Binds an event row: it installs the base class's tap and long-press actions on the root view,
 * then hands a GroupEventHolder to the data binding's event variable.
 */
package com.norverex.android.gui.group.event.lineup.adapter

import android.view.View
import androidx.databinding.ViewDataBinding
import com.norverex.android.BindingVariables
import com.norverex.android.gui.util.mvvm.SelectionListener
import lineupitems.GroupEventHolder
import lineupitems.ListItem

class EventViewHolder(private val binding: ViewDataBinding, itemClick: SelectionListener? = null) :
    LineupViewHolder(binding.root, itemClick) {

    override fun bind(item: ListItem, payload: ListItem?) {
        // Listeners are set on every bind, and null clears them when the holder has no
        // SelectionListener.
        binding.root.setOnClickListener(clickAction?.let { action -> View.OnClickListener { action(it) } })
        binding.root.setOnLongClickListener(longClickAction?.let { action -> View.OnLongClickListener { action(it) } })
        if (item is GroupEventHolder) {
            bindEvent(item, payload as? GroupEventHolder)
        }
    }

    fun bindEvent(item: GroupEventHolder, payload: GroupEventHolder?) {
        binding.setVariable(BindingVariables.event, item)
        // Applies the new value now, so a recycled row does not show the previous event until a
        // later frame.
        binding.executePendingBindings()
    }
}
