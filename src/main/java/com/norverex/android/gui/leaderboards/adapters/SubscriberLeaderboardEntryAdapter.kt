/*
 * Shows subscriber leaderboard rows with rank, credits, avatar and name, using one view type and
 * one holder. The diff callback treats rows with the same id as the same row. When their contents
 * differ, it returns the old entry as the change payload. The payload overload of onBindViewHolder
 * passes that old entry to bind, which compares it field by field and reruns only the steps whose
 * inputs changed; without a payload, every step runs. Every row is selectable and reports clicks
 * to onItemClicked.
 */
package com.norverex.android.gui.leaderboards.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.ResourceIds2
import com.norverex.android.databinding.AvatarItemBinding
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.gui.util.setThemedContent
import app.leaderboard.SubscriberLeaderboardEntry
import java.text.NumberFormat

internal class SubscriberLeaderboardEntryAdapter(
    private val avatarUtilExtension: AvatarUtil,
    private val onItemClicked: (SubscriberLeaderboardEntry) -> Unit
) : ListAdapter<SubscriberLeaderboardEntry, SubscriberLeaderboardEntryAdapter.SubscriberEntryViewHolder>(SubscriberEntryDiffCallback()), SelectableItems {

    /**
     * Every position is treated as selectable, even one outside the list, because no lookup is
     * made.
     */
    override fun isSelectable(position: Int): Boolean = true

    override fun getItemViewType(position: Int): Int = 0

    override fun onBindViewHolder(holder: SubscriberEntryViewHolder, position: Int) {
        getItem(position)?.also { holder.bind(it) }
    }

    /**
     * RecyclerView calls this overload. An empty payload list means a full rebind through the
     * two-argument version.
     */
    override fun onBindViewHolder(holder: SubscriberEntryViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is used. If it is not an entry, the cast gives null and bind
            // runs every step.
            getItem(position)?.also { holder.bind(it, payloads.first() as? SubscriberLeaderboardEntry) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriberEntryViewHolder {
        return when (viewType) {
            0 -> {
                val binding = AvatarItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SubscriberEntryViewHolder(binding, avatarUtilExtension, onItemClicked)
            }
            else -> throw IllegalArgumentException(
                "SubscriberLeaderboardEntryAdapter does not support views of type $viewType"
            )
        }
    }

    private class SubscriberEntryDiffCallback : DiffUtil.ItemCallback<SubscriberLeaderboardEntry>() {

        override fun areItemsTheSame(
            oldItem: SubscriberLeaderboardEntry,
            newItem: SubscriberLeaderboardEntry
        ): Boolean = newItem.id == oldItem.id

        override fun areContentsTheSame(
            oldItem: SubscriberLeaderboardEntry,
            newItem: SubscriberLeaderboardEntry
        ): Boolean = oldItem == newItem

        // The old item is passed as payload so only the changed parts get rebound
        override fun getChangePayload(oldItem: SubscriberLeaderboardEntry, newItem: SubscriberLeaderboardEntry): Any? {
            // Returning the old item means a content change arrives as a partial bind instead of a
            // full one.
            return oldItem
        }
    }

    class SubscriberEntryViewHolder(
        private val binding: AvatarItemBinding,
        private val avatarUtilExtension: AvatarUtil,
        private val onItemClicked: (SubscriberLeaderboardEntry) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The previous item decides which steps run. Rank or login state drives visibility and
         * background, rank alone drives the rank text, credits drive the count, and subscriber
         * drives the avatar and name. For example, a row whose credits go from 40 to 55, with
         * nothing else changed, only reformats the count.
         */
        fun bind(latestItem: SubscriberLeaderboardEntry, previousItem: SubscriberLeaderboardEntry? = null) {
            previousItem?.also { previous ->
                if (latestItem.id.rank != previous.id.rank || latestItem.isLoggedIn != previous.isLoggedIn) {
                    bindVisibility(latestItem)
                }
                if (latestItem.id.rank != previous.id.rank || latestItem.isLoggedIn != previous.isLoggedIn) {
                    bindBadge(latestItem)
                }
                if (latestItem.id.rank != previous.id.rank) {
                    bindScore(latestItem)
                }
                if (latestItem.credits != previous.credits) {
                    bindCount(latestItem)
                }
                if (latestItem.subscriber != previous.subscriber) {
                    bindAvatar(latestItem)
                }
                if (latestItem.subscriber != previous.subscriber) {
                    bindName(latestItem)
                }
                // The listener captures the item, so it is replaced whenever anything changed and
                // clicks report current data.
                if (latestItem != previous) {
                    bindClick(latestItem)
                }
            } ?: run {
                bindVisibility(latestItem)
                bindBadge(latestItem)
                bindScore(latestItem)
                bindCount(latestItem)
                bindAvatar(latestItem)
                bindName(latestItem)
                bindClick(latestItem)
            }
        }

        private fun bindVisibility(item: SubscriberLeaderboardEntry) {
            // countText visibility changes only for ranks above 100. Rank 150 shows it when logged
            // in and hides it otherwise, while rank 100 or below leaves it as it was.
            if (item.id.rank > 100) {
                binding.countText.visibility = if (item.isLoggedIn) View.VISIBLE else View.GONE
            }
        }

        /**
         * Only scores of 100 or less use the container background, and the current entry gets its
         * own drawable; a score above 100 clears it.
         */
        private fun bindBadge(item: SubscriberLeaderboardEntry) {
            if (item.id.rank <= 100) {
                if (item.isLoggedIn) {
                    binding.container.background =
                        ContextCompat.getDrawable(binding.root.context, ResourceIds2.entryBackgroundCurrent)
                } else {
                    binding.container.background =
                        ContextCompat.getDrawable(binding.root.context, ResourceIds2.entryBackground)
                }
            } else {
                // Setting null instead of skipping matters, because a recycled row may still carry
                // a background from a top-100 entry.
                binding.container.background = null
            }
        }

        private fun bindScore(item: SubscriberLeaderboardEntry) {
            // The rank goes into statusText, while the credits go into nameText in bindCount.
            binding.statusText.text = item.id.rank.toString()
        }

        private fun bindCount(item: SubscriberLeaderboardEntry) {
            // Uses locale grouping with no fraction digits, so for example 2500 shows as 2,500 in
            // an English locale.
            binding.nameText.text = NumberFormat.getIntegerInstance().format(item.credits)
        }

        private fun bindAvatar(item: SubscriberLeaderboardEntry) {
            AvatarImageLoader.loadSubscriber(binding.avatar.avatarImageView, item.subscriber, false)
            avatarUtilExtension.applyCharm(binding.avatar, item.subscriber)
        }

        private fun bindName(item: SubscriberLeaderboardEntry) {
            // The name is drawn by Compose inside the view, in the theme's onSurface color, and is
            // cut to one line with an ellipsis.
            binding.composeView.setThemedContent {
                CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
                    Text(
                        text = item.subscriber.name,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }

        private fun bindClick(item: SubscriberLeaderboardEntry) {
            binding.root.setOnClickListener { onItemClicked(item) }
        }
    }
}
