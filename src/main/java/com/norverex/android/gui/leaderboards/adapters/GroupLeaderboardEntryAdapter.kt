/*
 * Shows group leaderboard entries in a RecyclerView list, styling the current user's row and rows
 * whose group is null, and reports a tapped entry to the click callback. The nested item callback
 * matches rows by id, compares contents by equality and passes the old entry as the change
 * payload, which the payload-aware bind forwards so the view holder redraws only what changed. The
 * adapter's AvatarUtil and callback are handed to every holder it creates. All rows share view
 * type 0 and are built from the inflated avatar-item binding.
 */
package com.norverex.android.gui.leaderboards.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.leaderboard.GroupLeaderboardEntry
import com.norverex.android.R
import com.norverex.android.databinding.AvatarItemBinding
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon
import java.text.NumberFormat

class GroupLeaderboardEntryAdapter(
    private val avatarUtilExtension: AvatarUtil,
    private val onItemClicked: (GroupLeaderboardEntry) -> Unit,
) : ListAdapter<GroupLeaderboardEntry, GroupLeaderboardEntryAdapter.GroupEntryViewHolder>(GroupEntryDiffCallback()), SelectableItems {
    // this adapter's items can be clicked
    override fun isSelectable(position: Int) = true

    /**
     * Every row reports type 0, so onCreateViewHolder only ever takes its first branch.
     */
    override fun getItemViewType(position: Int) = 0

    override fun onBindViewHolder(holder: GroupEntryViewHolder, position: Int) {
        // getItem is treated as nullable here; a null entry binds nothing and the recycled holder
        // keeps its previous views.
        getItem(position)?.let {
            holder.bindItem(it)
        }
    }

    override fun onBindViewHolder(holder: GroupEntryViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, as on a first bind or a change DiffUtil did
        // not describe with a payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val item = getItem(position)
            // Only the first payload is read; if it is not a GroupLeaderboardEntry the safe cast
            // yields null and bindItem binds every field.
            item?.let { holder.bindItem(it, payloads.first() as? GroupLeaderboardEntry) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupEntryViewHolder {
        return when (viewType) {
            0 -> {
                val binding = AvatarItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                GroupEntryViewHolder(binding, avatarUtilExtension, onItemClicked)
            }
            else -> throw IllegalArgumentException("GroupLeaderboardEntryAdapter does not support views of type $viewType")
        }
    }

    private class GroupEntryDiffCallback : DiffUtil.ItemCallback<GroupLeaderboardEntry>() {
        override fun areItemsTheSame(oldItem: GroupLeaderboardEntry, newItem: GroupLeaderboardEntry): Boolean {
            // Rows are matched by id alone, so a changed group or credits under the same id shows
            // as a change of that row.
            return newItem.id == oldItem.id
        }

        override fun areContentsTheSame(
            oldItem: GroupLeaderboardEntry,
            newItem: GroupLeaderboardEntry,
        ): Boolean {
            // Relies on the entry's equals; when it reports equal no payload is requested and the
            // row is not rebound.
            return oldItem == newItem
        }

        // the previous item is handed to the view holder so it can rebind only what changed
        override fun getChangePayload(oldItem: GroupLeaderboardEntry, newItem: GroupLeaderboardEntry): Any? {
            return oldItem
        }
    }

    class GroupEntryViewHolder(
        private val binding: AvatarItemBinding,
        private val avatarUtilExtension: AvatarUtil,
        private val onItemClicked: (GroupLeaderboardEntry) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * With no previous entry every field is bound; otherwise each field is rebound only when
         * the parts of the entry it reads differ, so rank or currentUser changes restyle badge and
         * background, and a group change reloads avatar, name and enabled state.
         */
        fun bindItem(latestItem: GroupLeaderboardEntry, previousItem: GroupLeaderboardEntry? = null) {
            previousItem?.let {
                // Badge visibility reads both rank and currentUser, so either changing
                // re-evaluates it; a row moving from rank 100 to 101 is one such case.
                if (latestItem.id.rank != previousItem.id.rank || latestItem.currentUser != previousItem.currentUser) {
                    bindVerifiedBadge(latestItem)
                }

                if (latestItem.id.rank != previousItem.id.rank || latestItem.currentUser != previousItem.currentUser) {
                    bindBackground(latestItem)
                }

                if (latestItem.id.rank != previousItem.id.rank) {
                    bindScore(latestItem)
                }

                // The avatar and its charm come from the whole group, so any difference in the
                // group reloads them.
                if (latestItem.group != previousItem.group) {
                    bindAvatar(latestItem)
                }

                if (latestItem.group != previousItem.group) {
                    bindName(latestItem)
                }

                // Credits feed the number label, so only a credits change rewrites it.
                if (latestItem.credits != previousItem.credits) {
                    bindMemberCount(latestItem)
                }

                if (latestItem != previousItem) {
                    bindClickListener(latestItem)
                }

                // A group turning null disables the row, and a group appearing enables it again.
                if (latestItem.group != previousItem.group) {
                    bindEnabled(latestItem)
                }
            } ?: run {
                bindVerifiedBadge(latestItem)
                bindBackground(latestItem)
                bindScore(latestItem)
                bindAvatar(latestItem)
                bindName(latestItem)
                bindMemberCount(latestItem)
                bindClickListener(latestItem)
                bindEnabled(latestItem)
            }
        }

        private fun bindBackground(latestItem: GroupLeaderboardEntry) {
            when {
                // A null group is checked first and always gets the plain background, whatever the
                // rank or current-user flag.
                latestItem.group == null -> binding.container.background = ContextCompat.getDrawable(binding.root.context, R.drawable.leaderboard_entry_background)
                // Only ranks of 100 or less switch between the current and plain backgrounds. A
                // rank above 100 has none, as a new row.
                latestItem.id.rank <= 100 -> if (latestItem.currentUser) {
                    binding.container.background = ContextCompat.getDrawable(binding.root.context, R.drawable.leaderboard_entry_background_current)
                } else {
                    binding.container.background = ContextCompat.getDrawable(binding.root.context, R.drawable.leaderboard_entry_background)
                }
                else -> binding.container.background = null
            }
        }

        private fun bindMemberCount(latestItem: GroupLeaderboardEntry) {
            // Uses the default locale's integer format, so 4200 credits show as 4,200 in an
            // English locale.
            binding.nameText.text = NumberFormat.getIntegerInstance().format(latestItem.credits)
        }

        private fun bindEnabled(latestItem: GroupLeaderboardEntry) {
            // Rows whose group is null are disabled; a disabled view does not perform clicks from
            // touch, so the listener set below does not fire for them.
            binding.root.isEnabled = latestItem.group != null
        }

        private fun bindClickListener(latestItem: GroupLeaderboardEntry) {
            binding.root.run {
                setOnClickListener {
                    onItemClicked.invoke(latestItem)
                }
            }
        }

        private fun bindAvatar(latestItem: GroupLeaderboardEntry) {
            // The nullable group is passed straight to the loader; the charm step below runs only
            // when a group exists.
            AvatarImageLoader.loadGroupAvatarOrDefault(binding.avatar.avatarImageView, latestItem.group)

            if (latestItem.group != null) {
                avatarUtilExtension.applyCharm(binding.avatar, latestItem.group)
            }
        }

        private fun bindName(latestItem: GroupLeaderboardEntry) {
            // Each bind replaces the compose content, showing the group name with its verification
            // tier, or for a null group the group_name_deleted string faded to medium alpha on one
            // ellipsized line.
            binding.composeView.setThemedContent {
                // Content color is set to the theme's onSurface so both the name and the fallback
                // text draw in that color.
                CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
                    latestItem.group?.let { group ->
                        GroupNameWithVerificationIcon(group.name, group.verificationTier)
                    } ?: Text(
                        text = binding.root.context.getString(R.string.group_name_deleted),
                        modifier = Modifier.alpha(ContentAlpha.medium),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }

        private fun bindScore(latestItem: GroupLeaderboardEntry) {
            // The rank is written as plain digits with no grouping, unlike the credits label.
            binding.statusText.text = latestItem.id.rank.toString()
        }

        private fun bindVerifiedBadge(latestItem: GroupLeaderboardEntry) {
            // Visibility is only changed above rank 100; at 100 or less the view keeps the
            // visibility it already had, from the layout or an earlier bind of this recycled
            // holder.
            if (latestItem.id.rank > 100) {
                // Above 100 the view shows only for the current user: rank 250 with currentUser
                // true is VISIBLE, with false it is GONE.
                binding.countText.visibility = if (latestItem.currentUser) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }
}
