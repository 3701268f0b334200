/*
 * Binds one group row. Click, long-click and avatar taps go to the listener with the holder's
 * position, the item is set on the data binding, the name and verification icon are drawn in a
 * Compose view, and selection is shown as the row's activated state. executePendingBindings then
 * applies the binding at once, so a recycled row shows its new item before the next draw.
 */
package com.norverex.android.gui.groups.adapter

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import com.norverex.android.base.profiles.Group.VerificationTier
import com.norverex.android.databinding.ChatsDisplayItemBinding2
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayEventListener
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayViewHolder
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon

internal class GroupDisplayItemViewHolder(
    private val binding: ChatsDisplayItemBinding2,
    private val itemClick: ChatDisplayEventListener?
) : ChatDisplayViewHolder(binding) {

    override fun bind(item: ChatsDisplayItem?) {
        // Listeners are attached only when a listener was supplied.
        itemClick?.let {
            binding.root.setOnClickListener {
                // The position is read when the click happens, so it reflects moves made after
                // binding.
                itemClick.onPositionSelected(adapterPosition)
            }

            binding.root.setOnLongClickListener {
                itemClick.onPositionChanged(adapterPosition)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
            binding.avatar.setOnClickListener { itemClick.onAvatarClick(adapterPosition) }
        }

        binding.setChatsDisplayItem(item)

        // Compose content is set only for a non-null item.
        if (item != null) {
            val composeView = binding.menuView.composeTop
            composeView.setThemedContent {
                CompositionLocalProvider(
                    LocalContentColor provides MaterialTheme.colorScheme.onSurface,
                    LocalTextStyle provides MaterialTheme.typography.bodyLarge
                ) {
                    // A missing name is shown as empty text, and a missing verification tier falls
                    // back to NONE.
                    val name = item.name ?: ""
                    val verificationTier = item.verification ?: VerificationTier.NONE

                    GroupNameWithVerificationIcon(name, verificationTier)
                }
            }
        }

        // A null item counts as unselected.
        binding.root.isActivated = item?.selected ?: false

        binding.executePendingBindings()
    }

}
