/*
 * Supplies contact row view holders to the shared ChatDisplayAdapter and tints each row's status
 * image from the current theme.
 */
package com.norverex.android.gui.contacts.adapter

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

class ContactsAdapter(listener: ContactableItemListener? = null) : ChatDisplayAdapter(listener) {

    override fun createItemViewHolder(parent: ViewGroup): ChatDisplayViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val binding = ChatsDisplayItemBinding2.inflate(inflater, parent, false)

        val typedValue = TypedValue()
        parent.context?.theme?.let {
            // The tint is applied only when the theme resolves statusImageTint; otherwise the
            // drawable keeps its own color.
            if (it.resolveAttribute(ResourceIds.statusImageTint, typedValue, true)) {
                DrawableCompat.setTint(binding.statusImage.drawable, ContextCompat.getColor(parent.context, typedValue.resourceId))
            }
        }
        // The adapter itself is passed as the click listener, and with no ClicksEnableOverride all
        // three clicks are wired.
        return ContactDisplayItemViewHolder(binding, this)
    }

    companion object {
        private val TAG = ContactsAdapter::class.java.simpleName
    }
}
