/*
 * Shows charm leaderboard entries in a RecyclerView list and reports a tapped entry to the click
 * callback. The list adapter diffs each submitted list with the nested item callback, which
 * matches rows by id, compares contents by equality and passes the old entry as the change
 * payload. The payload-aware bind hands that old entry to the view holder, which rebinds only the
 * fields whose source differs; a bind without a payload rebinds every field. All rows share view
 * type 0 and are built from the inflated constraint-item binding.
 */
package com.norverex.android.gui.leaderboards.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.leaderboard.CharmLeaderboardEntry
import com.norverex.android.databinding.ConstraintItemBinding
import com.norverex.android.gui.util.AvatarImageLoader
import java.text.NumberFormat

class CharmLeaderboardEntryAdapter(
    private val onItemClicked: (CharmLeaderboardEntry) -> Unit,
) : ListAdapter<CharmLeaderboardEntry, CharmLeaderboardEntryAdapter.CharmEntryViewHolder>(CharmEntryDiffCallback()), SelectableItems {
    // this adapter's items can be clicked
    override fun isSelectable(position: Int) = true

    /**
     * Every row reports type 0, so onCreateViewHolder only ever takes its first branch.
     */
    override fun getItemViewType(position: Int) = 0

    override fun onBindViewHolder(holder: CharmEntryViewHolder, position: Int) {
        // getItem is treated as nullable here; a null entry binds nothing and the recycled holder
        // keeps whatever it showed before.
        getItem(position)?.let {
            holder.bindItem(it)
        }
    }

    override fun onBindViewHolder(holder: CharmEntryViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, as on a first bind or a change DiffUtil did
        // not describe with a payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val item = getItem(position)
            // Only the first payload is read; if it is not a CharmLeaderboardEntry the safe cast
            // yields null and bindItem binds every field.
            item?.let { holder.bindItem(it, payloads.first() as? CharmLeaderboardEntry) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CharmEntryViewHolder {
        return when (viewType) {
            0 -> {
                val binding = ConstraintItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                CharmEntryViewHolder(binding, onItemClicked)
            }
            else -> throw IllegalArgumentException("CharmLeaderboardEntryAdapter does not support views of type $viewType")
        }
    }

    private class CharmEntryDiffCallback : DiffUtil.ItemCallback<CharmLeaderboardEntry>() {
        override fun areItemsTheSame(oldItem: CharmLeaderboardEntry, newItem: CharmLeaderboardEntry): Boolean {
            // Rows are matched by id alone, so a new score or charm under the same id shows as a
            // change of that row rather than a removal and insertion.
            return newItem.id == oldItem.id
        }

        override fun areContentsTheSame(
            oldItem: CharmLeaderboardEntry,
            newItem: CharmLeaderboardEntry,
        ): Boolean {
            // Relies on the entry's equals; when it reports equal no payload is requested and the
            // row is not rebound.
            return oldItem == newItem
        }

        // the previous item is handed to the view holder so it can rebind only what changed
        override fun getChangePayload(oldItem: CharmLeaderboardEntry, newItem: CharmLeaderboardEntry): Any? {
            return oldItem
        }
    }

    class CharmEntryViewHolder(
        private val binding: ConstraintItemBinding,
        private val onItemClicked: (CharmLeaderboardEntry) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Without a previous entry every field is bound. Otherwise each field is rebound only when
         * its source differs.
         */
        fun bindItem(latestItem: CharmLeaderboardEntry, previousItem: CharmLeaderboardEntry? = null) {
            previousItem?.let {
                // Only the rank is compared here, since it alone feeds the badge text, rather than
                // the whole id.
                if (latestItem.id.rank != previousItem.id.rank) {
                    bindScore(latestItem)
                }

                // The avatar depends on the whole charm, so any difference in it reloads the
                // image, while the check below looks at the name only.
                if (latestItem.charm != previousItem.charm) {
                    bindAvatar(latestItem)
                }

                if (latestItem.charm.name != previousItem.charm.name) {
                    bindName(latestItem)
                }

                if (latestItem.score != previousItem.score) {
                    bindCount(latestItem)
                }

                if (latestItem != previousItem) {
                    bindClickListener(latestItem)
                }
            } ?: run {
                bindScore(latestItem)
                bindAvatar(latestItem)
                bindName(latestItem)
                bindCount(latestItem)
                bindClickListener(latestItem)
            }
        }

        private fun bindCount(latestItem: CharmLeaderboardEntry) {
            // Uses the default locale's integer format, so in an English locale a score of 12345
            // shows as 12,345.
            binding.label.text = NumberFormat.getIntegerInstance().format(latestItem.score)
        }

        private fun bindAvatar(latestItem: CharmLeaderboardEntry) {
            AvatarImageLoader.loadCharmImage(binding.secondIcon, latestItem.charm, true)
        }

        /**
         * The listener captures this entry, so it is set again whenever the entry changes.
         */
        private fun bindClickListener(latestItem: CharmLeaderboardEntry) {
            binding.root.run {
                setOnClickListener {
                    onItemClicked.invoke(latestItem)
                }
            }
        }

        private fun bindName(latestItem: CharmLeaderboardEntry) {
            binding.subtitle.text = latestItem.charm.name
        }

        private fun bindScore(latestItem: CharmLeaderboardEntry) {
            // The rank is written as plain digits with no grouping, unlike the score label.
            binding.badge.text = latestItem.id.rank.toString()
        }
    }
}
