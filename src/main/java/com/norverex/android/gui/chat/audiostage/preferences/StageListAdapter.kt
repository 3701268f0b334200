/*
 * RecyclerView list adapter that shows RoleItem entries as radio rows and marks the one whose id
 * equals selectedStageId. Diffing keys items by id. Each StageViewHolder receives the same
 * selection listener and reports clicks by adapter position.
 */
package com.norverex.android.gui.chat.audiostage.preferences

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.norverex.android.databinding.RadioItemBinding
import com.norverex.android.gui.util.mvvm.SelectionListener
import group.role.ui.RoleItem

class StageListAdapter(
    private var selectedStageId: Long? = null,
    private val itemClick: SelectionListener? = null
) : ListAdapter<RoleItem, StageViewHolder>(StageDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StageViewHolder {
        val binding = RadioItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return StageViewHolder(binding, itemClick)
    }

    override fun onBindViewHolder(holder: StageViewHolder, position: Int) {
        val stage = getItem(position)
        // Each rebind recomputes the checked state from selectedStageId, so no per-row selection
        // state is kept.
        holder.bind(stage, selectedStageId)
    }

    /**
     * Linear scan of the current list. It returns the position of the first item whose id equals
     * selectedStageId, or -1 when no item matches.
     */
    fun findSelectedIndex(): Int {
        for (i in 0 until itemCount) {
            val stageId = getItem(i).id
            if (stageId == selectedStageId) return i
        }
        return -1
    }

    private class StageDiffCallback : DiffUtil.ItemCallback<RoleItem>() {
        override fun areItemsTheSame(oldItem: RoleItem, newItem: RoleItem): Boolean {
            // Items with the same id are treated as the same row, so a changed name or image
            // rebinds that row rather than replacing it.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: RoleItem, newItem: RoleItem): Boolean {
            return oldItem == newItem
        }
    }
}
