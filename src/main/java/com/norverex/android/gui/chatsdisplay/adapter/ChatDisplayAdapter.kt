/*
 * Shows paged chat and group entries in a RecyclerView, picks a holder per item and turns holder
 * callbacks into listener calls keyed by id and group flag. Subclasses supply the holder for
 * regular rows. Temporary rows get a built-in holder that is wired back to this adapter, and
 * DiffUtil matches rows by id plus group flag.
 */
package com.norverex.android.gui.chatsdisplay.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.databinding.TintImageTextBinding
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.chatsdisplay.ContactableItemListener
import com.norverex.common.Logger

abstract class ChatDisplayAdapter(
    private val listener: ContactableItemListener? = null) :
    PagedListAdapter<ChatsDisplayItem, ChatDisplayViewHolder>(ChatDisplayDiffCallback()),
    ChatDisplayEventListener {

    /**
     * A null item, which is a page placeholder that has not loaded yet, maps to type 0 and so
     * still gets a regular holder.
     */
    override fun getItemViewType(position: Int): Int = viewTypeFor(getItem(position))

    // 1 for temporary (progress) items, 0 for regular items
    protected fun viewTypeFor(item: ChatsDisplayItem?): Int =
            if (item?.isTemporary() == true) 1 else 0

    protected abstract fun createItemViewHolder(parent: ViewGroup): ChatDisplayViewHolder

    override fun onBindViewHolder(holder: ChatDisplayViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Type 1 holders receive this adapter as their SelectionListener, so their clicks reach
     * onPositionSelected.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatDisplayViewHolder =
            when (viewType) {
                0 -> createItemViewHolder(parent)
                else -> ChatDisplayViewHolder(TintImageTextBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false), this)
            }

    override fun onPositionSelected(position: Int) {
        // Holders report adapterPosition, which is -1 once the holder is no longer bound; such
        // events, and null placeholder items, are dropped. A selection is forwarded as
        // onItemLongPressed.
        if (position >= 0) {
            getItem(position)?.let { item ->
                Logger.debug(TAG, "Clicked on BasicDisplayItem with id ${item.id}")
                listener?.onItemLongPressed(ContactableIdentifier(item.id, item.isGroup))
            }
        }
    }

    override fun onPositionChanged(position: Int) {
        // Uses the same guard as above; a position change is forwarded as onItemToggled.
        if (position >= 0) {
            getItem(position)?.let { item ->
                Logger.debug(TAG, "Long Clicked on ChatDisplayItem with id ${item.id}")
                listener?.onItemToggled(ContactableIdentifier(item.id, item.isGroup))
            }
        }
    }

    override fun onAvatarClick(position: Int) {
        if (position >= 0) {
            getItem(position)?.let { item ->
                Logger.debug(TAG, "Clicked on Avatar of ChatDisplayItem with id ${item.id}")
                listener?.onItemTapped(ContactableIdentifier(item.id, item.isGroup))
            }
        }
    }

    companion object {

        private val TAG = ChatDisplayAdapter::class.java.simpleName
    }

    private class ChatDisplayDiffCallback : DiffUtil.ItemCallback<ChatsDisplayItem>() {

        override fun areContentsTheSame(oldItem: ChatsDisplayItem, newItem: ChatsDisplayItem): Boolean = oldItem == newItem

        /**
         * Identity is the pair of id and group flag, so a chat and a group that share id 5 count
         * as different rows. Other field changes only cause a rebind through areContentsTheSame.
         */
        override fun areItemsTheSame(oldItem: ChatsDisplayItem, newItem: ChatsDisplayItem): Boolean =
                oldItem.id == newItem.id && oldItem.isGroup == newItem.isGroup
    }
}
