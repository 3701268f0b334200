package com.norverex.android.gui.search.models

import android.view.View
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.text.style.TextOverflow
import callbacks.ChatItemSelectedCallbacks
import com.norverex.android.BR
import com.norverex.android.base.profiles.Group
import com.norverex.android.databinding.ChatsDisplayItemBinding
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.group.groupNameWithVerificationIcon

/**
 * Search row for one chat; clicks report back through the callbacks with this same item.
 */
data class SuggestionChatDisplayItem(
    val chatsDisplayItem: ChatsDisplayItem,
    private val chatItemSelectedCallbacks: ChatItemSelectedCallbacks
) : SearchSection<ChatsDisplayItemBinding> {

    override val sectionType: SectionType
        get() = SectionType.CHAT_DISPLAY_ITEM

    /**
     * Fired when the chat is clicked.
     */
    private fun onChatClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        chatItemSelectedCallbacks.onChatClicked(chatsDisplayItem)
    }

    /**
     * Fired when the Button is clicked.
     */
    private fun onChatButtonClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        chatItemSelectedCallbacks.onChatButtonClicked(chatsDisplayItem)
    }

    override fun bind(binding: ChatsDisplayItemBinding) {
        binding.setVariable(BR.chatsDisplayItem, chatsDisplayItem)
        // Row clicks and avatar clicks go to different callbacks, both passing the same item.
        binding.root.setOnClickListener { onChatClicked(it) }
        binding.avatar.setOnClickListener { onChatButtonClicked(it) }
        binding.item = chatsDisplayItem
        binding.menuView.palnavContactItemName.setThemedContent {
            CompositionLocalProvider(
                LocalTextStyle provides MaterialTheme.typography.a(),
                LocalContentColor provides MaterialTheme.colorScheme.I()
            ) {
                // Groups show a verification icon. A null tier falls back to NONE, and a null name
                // shows as empty text.
                if (chatsDisplayItem.isGroup) {
                    groupNameWithVerificationIcon(
                        groupName = chatsDisplayItem.name.orEmpty(),
                        verification = chatsDisplayItem.verification ?: Group.VerificationTier.NONE
                    )
                } else {
                    Text(
                        text = chatsDisplayItem.name.orEmpty(),
                        overflow = TextOverflow.b(),
                        maxLines = 1
                    )
                }
            }
        }
        // A null selected flag counts as not selected, so a reused row drops any earlier
        // activation.
        binding.root.isActivated = chatsDisplayItem.selected ?: false
        // Applies the bindings now rather than on the next frame, so a reused row never shows
        // stale data.
        binding.executePendingBindings()
    }
}
