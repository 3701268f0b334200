package listeners

import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem

/**
 * Receives taps on a chat row of the search screen: the row opens the chat, the avatar the profile.
 */
interface ChatItemSelectedCallbacks {
    fun onChatSelected(chatsDisplayItem: ChatsDisplayItem)

    fun onChatProfileSelected(chatsDisplayItem: ChatsDisplayItem)
}
