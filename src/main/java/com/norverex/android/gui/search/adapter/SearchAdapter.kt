/*
 * Shows chat search results as list rows and reports taps on a row or its avatar to the given
 * ChatItemSelectedCallbacks. ListAdapter diffs each new list with ItemDiffCallback and then calls
 * onBindViewHolder for rows that are new or changed. Group and non-group items get different view
 * type numbers but the same layout and binding steps. A name strip written in Compose shows group
 * names with a verification icon and other names as plain text.
 */
package com.norverex.android.gui.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.text.style.TextOverflow
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import listeners.ChatItemSelectedCallbacks
import com.norverex.android.BR
import com.norverex.android.base.profiles.Group.VerificationTier
import com.norverex.android.databinding.ChatsDisplayItemBinding2
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon

class SearchAdapter(
    private val chatItemSelectedCallbacks: ChatItemSelectedCallbacks
) : ListAdapter<ChatsDisplayItem, SearchAdapter.SearchViewHolder>(ItemDiffCallback()) {

    /**
     * Rows match when their ids are equal and are unchanged only when the items are equal, so an
     * edited chat keeps its row and is rebound in place.
     */
    private class ItemDiffCallback : DiffUtil.ItemCallback<ChatsDisplayItem>() {
        override fun areItemsTheSame(oldItem: ChatsDisplayItem, newItem: ChatsDisplayItem): Boolean =
            newItem.id == oldItem.id

        override fun areContentsTheSame(oldItem: ChatsDisplayItem, newItem: ChatsDisplayItem): Boolean =
            newItem == oldItem

        /**
         * RecyclerView asks for this payload only for matching items whose contents differ. No
         * payload-aware bind is overridden here, so the full onBindViewHolder still runs.
         */
        override fun getChangePayload(oldItem: ChatsDisplayItem, newItem: ChatsDisplayItem): Any =
            Change(oldItem, newItem)
    }

    private data class Change(val oldItem: ChatsDisplayItem, val newItem: ChatsDisplayItem)

    class SearchViewHolder(val binding: ChatsDisplayItemBinding2) : RecyclerView.ViewHolder(binding.root)

    /**
     * A non-group item gives 1 and a group gives 0, so each kind of item is recycled only within
     * its own kind.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item != null && !item.isGroup -> 1
            item != null -> 0
            else -> throw IllegalArgumentException("SearchAdapter does not have a view type for $position: $item")
        }
    }

    /**
     * Binds a ChatDisplayItem to the given view holder position based the given item's type.
     */
    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val item = getItem(position)
        // Both view types take the same branch, so group-specific output comes only from the
        // isGroup check inside the Compose block.
        val itemViewType = getItemViewType(position)

        when (itemViewType) {
            0, 1 -> {
                holder.binding.setVariable(BR.item, item)
                // The listeners are set again on every bind so that a recycled view reports the
                // item it now shows, not the one it showed before.
                holder.binding.root.setOnClickListener { onRootClick(item!!, it) }
                holder.binding.avatar.setOnClickListener { onActionClick(item!!, it) }
                holder.binding.setChatsDisplayItem(item)
                if (item != null) {
                    // The Compose content is replaced on each bind, which resets the name strip
                    // for the new item.
                    holder.binding.menuView.composeTop.setThemedContent {
                        CompositionLocalProvider(
                            LocalTextStyle provides MaterialTheme.typography.bodyLarge,
                            LocalContentColor provides MaterialTheme.colorScheme.onSurface
                        ) {
                            item.run {
                                if (isGroup) {
                                    // A missing name becomes an empty string and a missing
                                    // verification becomes NONE, so a group without these values
                                    // still renders.
                                    GroupNameWithVerificationIcon(
                                        groupName = name ?: "",
                                        groupVerification = verification ?: VerificationTier.NONE
                                    )
                                } else {
                                    Text(name ?: "", overflow = TextOverflow.Ellipsis, maxLines = 1)
                                }
                            }
                        }
                    }
                }
                // A null selected value counts as not selected, so a recycled row drops any old
                // highlight.
                holder.binding.root.isActivated = item.selected ?: false
                // Bindings are applied now rather than on the next frame, so a reused row does not
                // briefly show the previous item.
                holder.binding.executePendingBindings()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder =
        when (viewType) {
            0, 1 -> {
                // The layout is inflated without a parent, so it gets no layout params from the
                // RecyclerView.
                SearchViewHolder(ChatsDisplayItemBinding2.inflate(LayoutInflater.from(parent.context)))
            }
            else -> throw IllegalArgumentException("SearchAdapter does not support views of type $viewType")
        }

    /**
     * A tap on the row opens the chat.
     */
    private fun onRootClick(item: ChatsDisplayItem, view: View) {
        chatItemSelectedCallbacks.onChatSelected(item)
    }

    /**
     * A tap on the avatar opens the chat's profile instead.
     */
    private fun onActionClick(item: ChatsDisplayItem, view: View) {
        chatItemSelectedCallbacks.onChatProfileSelected(item)
    }
}
