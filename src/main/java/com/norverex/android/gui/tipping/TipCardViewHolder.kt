/*
 * Binds one tip detail row: it passes the item to the data binding, loads the charm image into the
 * badge view with Glide, and either wires or clears the row click. Only clickable items report
 * their subscriber id to the listener.
 */
package com.norverex.android.gui.tipping

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.ResourceIds2
import com.norverex.android.databinding.AvatarTippingBindingBase
import com.norverex.android.util.GlideHelper

class TipCardViewHolder(
        private val binding: AvatarTippingBindingBase,
        private val onTipDetailClickedListener: TippingListener
) : RecyclerView.ViewHolder(binding.root) {

    private fun onItemClick(item: TipDetailDisplayItem, view: View) {
        onTipDetailClickedListener.onTipSelected(item.subscriberId)
    }

    fun bind(item: TipDetailDisplayItem) {
        binding.setTippingViewModel(item)
        GlideHelper.getGlideForView(binding.root)
                .load(item.charm.imageUrl)
                .placeholder(ResourceIds2.charmPlaceholder)
                .into(binding.badgeImage)

        // The listener is cleared in the else branch because view holders are recycled, and a
        // non-clickable item would otherwise keep the previous item's handler.
        if (item.clickable) {
            binding.root.setOnClickListener { view ->
                onItemClick(item, view)
            }
        } else {
            binding.root.setOnClickListener(null)
        }
        // This is set after the listener because setOnClickListener marks the view clickable even
        // when it is passed null.
        binding.root.isClickable = item.clickable
    }

}
