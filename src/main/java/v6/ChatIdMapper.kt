package v6

import com.norverex.android.base.model.ContactableIdentifier

/** Maps a chat to the request code of its PendingIntents: one per chat, groups apart from private chats. */
object ChatIdMapper {
    fun toKey(chatId: ContactableIdentifier): Int = (chatId.id * 2 + if (chatId.isGroup) 1 else 0).toInt()
}
