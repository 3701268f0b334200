/*
 * Binds one contact row of a RecyclerView: it wires clicks to a ChatDisplayEventListener, hands
 * the item to the data binding and fills two Compose slots with a group role tag and the contact
 * name. The click handlers live in the companion and read bindingAdapterPosition when the click
 * happens, so the listener gets the row's current adapter position rather than the one at bind
 * time. ClicksEnableOverride lets a caller suppress any of the three listeners; with no listener,
 * no clicks are wired at all.
 */
package com.norverex.android.gui.contacts.adapter

import android.view.View
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.android.databinding.ChatsDisplayItemBinding2
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayEventListener
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayViewHolder
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.GroupRoleTag
import com.norverex.android.ui.theme.TagColors
import com.norverex.android.ui.theme.colorPair

class ContactDisplayItemViewHolder(
    private val binding: ChatsDisplayItemBinding2,
    private val itemClick: ChatDisplayEventListener?,
    private val clicksEnableOverride: ClicksEnableOverride? = null
) : ChatDisplayViewHolder(binding) {

    /**
     * Each true flag keeps bind from setting that listener; a null override lets all three be set.
     */
    data class ClicksEnableOverride(
        val rootItemClickDisabled: Boolean = false,
        val rootItemLongClickDisabled: Boolean = false,
        val avatarItemClickDisabled: Boolean = false
    )

    /**
     * A null item still sets activation to false and flushes the binding, but the Compose slots
     * are skipped.
     */
    override fun bind(item: ChatsDisplayItem?) {
        val listener = itemClick
        if (listener != null) {
            val clicksOverride = clicksEnableOverride
            if (clicksOverride == null || !clicksOverride.rootItemClickDisabled) {
                binding.root.setOnClickListener { handleRootClick(listener, this, it) }
            }
            if (clicksOverride == null || !clicksOverride.rootItemLongClickDisabled) {
                binding.root.setOnLongClickListener { handleRootLongClick(listener, this, it) }
            }
            if (clicksOverride == null || !clicksOverride.avatarItemClickDisabled) {
                binding.avatar.setOnClickListener { handleAvatarClick(listener, this, it) }
            }
        }
        binding.setChatsDisplayItem(item)

        if (item != null) {
            // The bottom slot shows a role tag only when the item has a group role; otherwise it
            // is set to GONE, so it takes no space.
            item.groupRole?.let { role ->
                binding.menuView.composeBottom.visibility = View.VISIBLE
                binding.menuView.composeBottom.setThemedContent {
                    GroupRoleTag(role.toGroupRolePresentation())
                }
            } ?: run {
                binding.menuView.composeBottom.visibility = View.GONE
            }

            // The name is drawn on one line with an ellipsis, in the theme's bodyLarge style and
            // onSurface color; a null name shows as an empty string.
            binding.menuView.composeTop.setThemedContent {
                CompositionLocalProvider(
                    LocalTextStyle provides MaterialTheme.typography.bodyLarge,
                    LocalContentColor provides MaterialTheme.colorScheme.onSurface,
                ) {
                    Text(
                        text = item.name ?: "",
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
        /**
         * The activated state mirrors the item's selected flag, so the row's activated look
         * follows selection.
         */
        binding.root.isActivated = item?.selected ?: false
        /**
         * Applies the binding now rather than on the next frame, so the row's views hold this
         * item's data before the row is laid out.
         */
        binding.executePendingBindings()
    }

    /**
     * Converts the role's tagColor into a Compose Color and pairs it with TagColors.contentColor
     * through colorPair.
     */
    private fun GroupRole.toGroupRolePresentation() =
        GroupRoleTagViewState(
            tagName = this.name,
            tagColors = Color(this.tagColor).colorPair(TagColors.contentColor),
            imageUrl = this.iconUrl
        )

    companion object {
        @JvmStatic
        private fun handleRootClick(
            itemClick: ChatDisplayEventListener,
            receiver: ContactDisplayItemViewHolder,
            view: View,
        ) {
            itemClick.onPositionSelected(receiver.bindingAdapterPosition)
        }

        @JvmStatic
        private fun handleRootLongClick(
            itemClick: ChatDisplayEventListener,
            receiver: ContactDisplayItemViewHolder,
            view: View,
        ): Boolean {
            // A long press goes to onPositionChanged, and returning true consumes it so a click
            // does not also fire.
            itemClick.onPositionChanged(receiver.bindingAdapterPosition)
            return true
        }

        @JvmStatic
        private fun handleAvatarClick(
            itemClick: ChatDisplayEventListener,
            receiver: ContactDisplayItemViewHolder,
            view: View,
        ) {
            itemClick.onAvatarClick(receiver.bindingAdapterPosition)
        }
    }
}
