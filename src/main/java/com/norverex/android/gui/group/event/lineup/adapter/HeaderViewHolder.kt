/*
 * Binds a header row by setting the HeaderItem as the binding's view model and, when a listener
 * exists, wiring a tap on the root view to onPositionSelected. No listener goes to the base class,
 * so header rows get no long-press action.
 */
package com.norverex.android.gui.group.event.lineup.adapter

import com.norverex.android.databinding.TintImageBinding
import com.norverex.android.gui.util.mvvm.SelectionListener
import lineupitems.HeaderItem
import lineupitems.ListItem

class HeaderViewHolder(
    private val binding: TintImageBinding,
    private val clickListener: SelectionListener? = null
): LineupViewHolder(binding.root) {

    private fun bindHeader(item: HeaderItem) {
        binding.setViewModel(item)
        clickListener?.let { clicked->
            binding.root.setOnClickListener {
                // Like the base actions, the position is passed on only after the -1 check.
                bindingAdapterPosition.takeIf { it != -1 }?.let { clicked.onPositionSelected(it) }
            }
        }
        binding.executePendingBindings()
    }

    override fun bind(item: ListItem, payload: ListItem?) {
        // Items of any other type leave the row unbound.
        if (item is HeaderItem) {
            bindHeader(item)
        }
    }
}
