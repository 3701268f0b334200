/*
 * Shows DiscoverableGroup rows in a RecyclerView from its own copy of the items. updateWithDiff
 * runs DiscoverablesDiffCallback against that copy, dispatches the result, then replaces the copy.
 * Partial binds receive Change payloads and rewrite only the views whose fields differ. Full binds
 * fill every view and wire the avatar tap to the click listener. Only view type 0 exists, and any
 * item that is not a DiscoverableGroup makes getItemViewType throw.
 */
package com.norverex.android.gui.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.base.model.DiscoverableGroup
import com.norverex.android.base.model.DiscoverableItem
import com.norverex.android.databinding.ComposeListItemBinding
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.ItemSizing
import com.norverex.android.gui.util.applyState
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon

class DiscoverablesAdapter(
        discoverables: Collection<DiscoverableItem>,
        private val callbacks: DiscoverableClickListener
) : RecyclerView.Adapter<DiscoverablesAdapter.BaseViewHolder>() {

    /**
     * The constructor items are copied into a private mutable list, so later updates don't depend
     * on the caller's collection.
     */
    private val discoverables : MutableList<DiscoverableItem> = mutableListOf<DiscoverableItem>().apply {
        addAll(discoverables)
    }

    override fun getItemCount(): Int = discoverables.size

    /**
     * Type 0 is the only type onCreateViewHolder builds; because of getOrNull, an out-of-range
     * position throws the same exception as a non-group item.
     */
    override fun getItemViewType(position: Int): Int {
        return when (discoverables.getOrNull(position)) {
            is DiscoverableGroup -> 0 // group
            else -> throw IllegalArgumentException("DiscoverablesAdapter Unkown type of element at position $position")
        }
    }

    fun replaceDiscoverables(newDiscoverables : Collection<DiscoverableItem>) {
        // toList takes a snapshot before updateWithDiff clears and refills the internal list.
        updateWithDiff(newDiscoverables.toList())
    }

    fun clearDiscoverables() {
        discoverables.clear()
        // Triggers a full refresh with no move or change animations, since no diff is computed.
        notifyDataSetChanged()
    }

    /**
     * binding is kept only to pass its root view to ViewHolder.
     */
    abstract class BaseViewHolder(private val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class DiscoverableViewHolder(binding: ComposeListItemBinding) : BaseViewHolder(binding) {
        val groupAvatar = binding.itemIcon
        val groupName = binding.itemComposeView
        val groupDescription = binding.itemSubtitle
        val memberCountText = binding.itemTitle
        val premiumIcon = binding.itemBadgeIcon
        val peekIcon = binding.itemEndIcon
        val stageIcon = binding.itemStatusIcon
    }

    /**
     * A full bind sets every view from the group and attaches a new avatar click listener each
     * time a holder is reused for a position.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = discoverables.getOrNull(position) ?: return
        when (getItemViewType(position)) {
            0 -> {
                (holder as? DiscoverableViewHolder)?.let { discoverableViewHolder ->
                    (item as? DiscoverableGroup)?.let { group ->
                        discoverableViewHolder.groupName.setThemedContent {
                            GroupNameWithVerificationIcon(
                                groupName = group.title,
                                groupVerification = group.verificationTier
                            )
                        }
                        discoverableViewHolder.groupDescription.text = group.subtitle
                        discoverableViewHolder.memberCountText.text = group.memberCount.toString()
                        discoverableViewHolder.peekIcon.isVisible = group.isPeekable
                        discoverableViewHolder.premiumIcon.isVisible = group.isPremium
                        discoverableViewHolder.stageIcon.applyState(group.audioActivity)
                        AvatarImageLoader.loadContactIcon(discoverableViewHolder.groupAvatar, group.id, group.iconInfo)
                        discoverableViewHolder.groupAvatar.setOnClickListener {
                            callbacks.onDiscoverableClick(group)
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            // Without payloads, the default implementation falls through to the full bind above.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // RecyclerView can merge several payloads for one position. Taking the first payload's
            // old item and the last payload's new item spans the whole series, e.g. payloads A→B
            // and B→C give A→C.
            var change = Change((payloads.first() as Change).oldItem, (payloads.last() as Change).newItem)

            // Unless both sides are groups and the holder is a DiscoverableViewHolder, the row
            // keeps what it last showed.
            val oldGroup = change.oldItem as? DiscoverableGroup ?: return
            val newGroup = change.newItem as? DiscoverableGroup ?: return
            val discoverableViewHolder = (holder as? DiscoverableViewHolder) ?: return

            // Each field is compared separately so that only views whose data changed are touched.
            if (newGroup.title != oldGroup.title || newGroup.verificationTier != oldGroup.verificationTier) {
                discoverableViewHolder.groupName.setThemedContent {
                    GroupNameWithVerificationIcon(
                        groupName = newGroup.title,
                        groupVerification = newGroup.verificationTier
                    )
                }
            }
            if (newGroup.subtitle != oldGroup.subtitle) {
                discoverableViewHolder.groupDescription.text = newGroup.subtitle
            }
            if (newGroup.memberCount != oldGroup.memberCount) {
                discoverableViewHolder.memberCountText.text = newGroup.memberCount.toString()
            }
            if (newGroup.isPremium != oldGroup.isPremium) {
                discoverableViewHolder.premiumIcon.isVisible = newGroup.isPremium
            }
            if (newGroup.isPeekable != oldGroup.isPeekable) {
                discoverableViewHolder.peekIcon.isVisible = newGroup.isPeekable
            }

            // The avatar image is reloaded only when iconInfo differs, so unrelated edits don't
            // restart the image load.
            if (newGroup.iconInfo != oldGroup.iconInfo) {
                AvatarImageLoader.loadContactIcon(discoverableViewHolder.groupAvatar, newGroup.id, newGroup.iconInfo)
            }

            if (newGroup.audioActivity != oldGroup.audioActivity) {
                discoverableViewHolder.stageIcon.applyState(newGroup.audioActivity)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        0 -> {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            val binding = ComposeListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            val layoutParams = binding.contentLayout.layoutParams
            // The content layout's width changes to wrap_content, so the row fits its content
            // instead of the inflated width.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.contentLayout.layoutParams = layoutParams

            // The icon is made a square whose side comes from ItemSizing.computeItemWidth for the
            // parent.
            val size = ItemSizing.computeItemWidth(parent)

            val layoutParams2 = binding.itemIcon.layoutParams
            layoutParams2.height = size
            layoutParams2.width = size
            binding.itemIcon.layoutParams = layoutParams2

            DiscoverableViewHolder(binding)
        }
        else -> throw IllegalArgumentException("DiscoverablesAdapter does not support views of type $viewType")
    }

    fun updateWithDiff(newDiscoverables: Collection<DiscoverableItem>) {
        // The diff compares against the current list, so the old contents must still be in place
        // here; the notifications go out first and the list is swapped right after, within this
        // call.
        DiffUtil.calculateDiff(DiscoverablesDiffCallback(discoverables, newDiscoverables))
            .apply { dispatchUpdatesTo(this@DiscoverablesAdapter) }
        discoverables.apply {
            clear()
            addAll(newDiscoverables)
        }
    }
}
