/*
 * Holds the last message shown for a conversation in the list, with its sender, recipient, type,
 * text and flags. The same preview also decides which contact the conversation is listed under for
 * the current user.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageEditEvent
import com.norverex.android.base.model.message.MessageMetadata
import java.time.Instant

data class ConversationPreview(
    val serverTimestamp: Instant,
    val recipient: ContactableIdentifier,
    val originator: ContactableIdentifier,
    val mimeType: MimeType,
    val text: String,
    val metadata: MessageMetadata?,
    val edited: MessageEditEvent?,
    val draft: Boolean = false,
    val messageStatus: MessageStatus = MessageStatus.FINISHED
) {
    /**
     * Only plain text is parsed for a style, and every other mime type shows as NORMAL.
     */
    val style = if (mimeType == MimeType.PLAIN_TEXT)
        Message2.TextStyle.parse(text)
    else
        Message2.TextStyle.NORMAL

    /**
     * Calculates the conversation ID to appear in the conversation list based on the supplied
     * user ID.
     */
    fun identifierFor(myId: Long): ContactableIdentifier {
        return if (recipient.isGroup) {
            recipient
        } else if (originator.id == myId) {
            recipient
        } else {
            originator
        }
    }
}
