/*
 * Uses data-class equality for both checks, so any field change makes it a different item, not a
 * changed one.
 */
package com.norverex.android.gui.tipping

import androidx.recyclerview.widget.DiffUtil

class TipDetailDiffCallback: DiffUtil.ItemCallback<TipDetailDisplayItem>() {
    override fun areItemsTheSame(oldItem: TipDetailDisplayItem, newItem: TipDetailDisplayItem): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: TipDetailDisplayItem, newItem: TipDetailDisplayItem): Boolean {
        return oldItem == newItem
    }
}
