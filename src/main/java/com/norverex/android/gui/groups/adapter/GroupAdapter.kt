/*
 * Creates row holders for the groups list. Each ChatsDisplayItemBinding2 row has its status icon
 * tinted from the theme, and the adapter passes itself as the event listener of every
 * GroupDisplayItemViewHolder it creates.
 */
package com.norverex.android.gui.groups.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.norverex.android.ResourceIds
import com.norverex.android.databinding.ChatsDisplayItemBinding2
import com.norverex.android.gui.chatsdisplay.ContactableItemListener
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayAdapter
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayViewHolder

internal class GroupAdapter(
    listener: ContactableItemListener? = null
) : ChatDisplayAdapter(listener) {

    override fun createItemViewHolder(parent: ViewGroup): ChatDisplayViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ChatsDisplayItemBinding2.inflate(inflater, parent, false)
        val tv = TypedValue()
        // Tint the status icon only when the theme defines the attribute
        if (parent.context?.theme?.resolveAttribute(ResourceIds.statusTint, tv, true) == true) {

            val statusColour:Int = ContextCompat.getColor(parent.context, tv.resourceId)
            DrawableCompat.setTint(binding.statusImage.drawable, statusColour)
        }
        // The adapter itself receives the row's click, long-click and avatar events.
        return GroupDisplayItemViewHolder(binding,this)
    }

    companion object {
        private val TAG5 = GroupAdapter::class.java.simpleName
    }
}
