/*
 * Drives DiffUtil for DjListItem lists: a matching id means the same row, and data-class equality
 * decides whether that row needs rebinding.
 */
package com.norverex.android.gui.dj

import androidx.recyclerview.widget.DiffUtil

class DjListDiffCallback : DiffUtil.ItemCallback<DjListItem>() {
    override fun areItemsTheSame(oldItem: DjListItem, newItem: DjListItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: DjListItem, newItem: DjListItem): Boolean {
        return oldItem == newItem
    }

    /**
     * The old item itself is passed on as the change payload.
     */
    override fun getChangePayload(oldItem: DjListItem, newItem: DjListItem): Any {
        return oldItem
    }
}
