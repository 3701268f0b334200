/*
 * Binds one chat entry into a ChatsDisplayItemBinding2 row, acting as a search section. bind sets
 * the data-binding variables and wires a row click to onChatSelected and an avatar click to
 * onChatProfileSelected on the callbacks. It then renders the name through Compose and marks the
 * row activated when the item is selected. Both click handlers only forward chatsDisplayItem, so
 * the callbacks decide what a click does.
 */
package com.norverex.android.gui.search.models

import android.view.View
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.text.style.TextOverflow
import listeners.ChatItemSelectedCallbacks
import com.norverex.android.BR
import com.norverex.android.base.profiles.Group
import com.norverex.android.databinding.ChatsDisplayItemBinding2
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon

data class SuggestionChatDisplayItem(
    val chatsDisplayItem: ChatsDisplayItem,
    private val chatItemSelectedCallbacks: ChatItemSelectedCallbacks
) : SearchSection<ChatsDisplayItemBinding2> {

    override val sectionType: SectionType
        get() = SectionType.CHAT_DISPLAY_ITEM

    /**
     * Fired when the chat is clicked.
     */
    private fun onChatClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        chatItemSelectedCallbacks.onChatSelected(chatsDisplayItem)
    }

    /**
     * Fired when the Button is clicked.
     */
    private fun onChatButtonClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        chatItemSelectedCallbacks.onChatProfileSelected(chatsDisplayItem)
    }

    override fun bind(binding: ChatsDisplayItemBinding2) {
        binding.setVariable(BR.item, chatsDisplayItem)
        // A tap anywhere on the row counts as choosing the chat itself.
        binding.root.setOnClickListener { onChatClicked(it) }
        // The avatar has its own listener, so tapping it goes to the profile callback instead of
        // the chat one.
        binding.avatar.setOnClickListener { onChatButtonClicked(it) }
        binding.setChatsDisplayItem(chatsDisplayItem)
        // The name is drawn in a Compose host inside the menu view, with body-large text and the
        // onSurface colour provided to everything composed below.
        binding.menuView.composeTop.setThemedContent {
            CompositionLocalProvider(
                LocalTextStyle provides MaterialTheme.typography.bodyLarge,
                LocalContentColor provides MaterialTheme.colorScheme.onSurface
            ) {
                // Groups show the name with a verification icon, and a null verification falls
                // back to NONE. In either branch a null name shows as empty text.
                if (chatsDisplayItem.isGroup) {
                    GroupNameWithVerificationIcon(
                        groupName = chatsDisplayItem.name.orEmpty(),
                        groupVerification = chatsDisplayItem.verification ?: Group.VerificationTier.NONE
                    )
                } else {
                    // Non-group names are kept to a single line and cut off with an ellipsis.
                    Text(
                        text = chatsDisplayItem.name.orEmpty(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
        // A null selected flag counts as not selected, so the row is not activated.
        binding.root.isActivated = chatsDisplayItem.selected ?: false
        // Applies the pending binding changes now rather than on the next frame, so the row shows
        // current data at once.
        binding.executePendingBindings()
    }
}
