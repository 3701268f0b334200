/*
 * Shows paged TipDetailDisplayItem rows in a RecyclerView. Each view holder is inflated from the
 * avatar tipping binding and gets the shared click listener; TipDetailDiffCallback decides which
 * rows changed.
 */
package com.norverex.android.gui.tipping

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import com.norverex.android.databinding.AvatarTippingBindingBase

class TipDetailAdapter(private val onTipDetailClickedListener: TippingListener) : PagingDataAdapter<TipDetailDisplayItem, TipCardViewHolder>(TipDetailDiffCallback()) {

    override fun onBindViewHolder(holder: TipCardViewHolder, position: Int) {
        val item = getItem(position)
        // getItem returns null for a placeholder, and such a row is left unbound.
        if(item != null ) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipCardViewHolder {
        return TipCardViewHolder(
            AvatarTippingBindingBase.inflate(LayoutInflater.from(parent.context), parent, false),
            onTipDetailClickedListener
        )
    }
}
