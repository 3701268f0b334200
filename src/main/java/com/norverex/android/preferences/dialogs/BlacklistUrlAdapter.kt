/*
 * Feeds BlacklistUrlListItem rows to a RecyclerView, binding each through a BlacklistUrlViewHolder
 * built on a DialogBinding layout. submitList hands new lists to an AsyncListDiffer, which diffs
 * them off the main thread and then updates currentList. getItemCount and onBindViewHolder both
 * read that list.
 */
package com.norverex.android.preferences.dialogs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.databinding.DialogBinding

class BlacklistUrlAdapter :
    RecyclerView.Adapter<BlacklistUrlViewHolder>() {

    private val differ = AsyncListDiffer(
        this,
        DIFF_CALLBACK
    )

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BlacklistUrlListItem>() {
            // Compares the whole data class, so an item whose filter or testString changed counts
            // as a different item. The diff then removes and reinserts it instead of rebinding it
            // in place.
            override fun areItemsTheSame(
                oldItem: BlacklistUrlListItem,
                newItem: BlacklistUrlListItem
            ): Boolean = oldItem == newItem

            // Runs only for pairs that areItemsTheSame found equal, and compares just the
            // blacklistUrl.
            override fun areContentsTheSame(
                oldItem: BlacklistUrlListItem,
                newItem: BlacklistUrlListItem
            ): Boolean = oldItem.blacklistUrl == newItem.blacklistUrl
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BlacklistUrlViewHolder {
        val dialogBinding = DialogBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return BlacklistUrlViewHolder(dialogBinding)
    }

    override fun onBindViewHolder(holder: BlacklistUrlViewHolder, position: Int) {
        // Reads the differ's list so positions match what the latest dispatched diff reported.
        val item = differ.currentList[position]
        holder.bind(item)
    }

    fun submitList(list: List<BlacklistUrlListItem>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int = differ.currentList.size
}
