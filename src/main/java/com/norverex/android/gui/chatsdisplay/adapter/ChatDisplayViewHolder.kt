/*
 * Binds one display item into a data-binding layout. When it is given a listener, it reports
 * clicks on the root view as the holder's current adapter position, which may be -1 for an unbound
 * holder.
 */
package com.norverex.android.gui.chatsdisplay.adapter

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.BindingVariables
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.util.mvvm.SelectionListener

open class ChatDisplayViewHolder(
        private val binding: ViewDataBinding,
        private val clickListener: SelectionListener? = null)
    : RecyclerView.ViewHolder(binding.root) {

    open fun bind(item: ChatsDisplayItem?) {
        binding.setVariable(BindingVariables.item, item)
        // The click listener is set again on every bind. Without a listener, this holder installs
        // no click handler.
        clickListener?.let { listener ->
            binding.root.setOnClickListener { handleItemClick(listener, this@ChatDisplayViewHolder, it) }
        }
        // Applies the binding now rather than on the next frame, so a recycled row does not
        // briefly show its previous item.
        binding.executePendingBindings()
    }

    private fun handleItemClick(
            listener: SelectionListener,
            holder: ChatDisplayViewHolder,
            view: View) {
        listener.onPositionSelected(holder.adapterPosition)
    }
}
