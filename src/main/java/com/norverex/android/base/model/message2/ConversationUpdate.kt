package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageEditEvent
import com.norverex.android.base.model.message.MessageMetadata
import java.time.Instant

/**
 * Describes an update to a conversation.
 */
data class ConversationUpdate(
    /** The ID of the current user */
    val myId: Long,

    /** Timestamp of the update */
    val serverTimestamp: Instant,

    /** The recipient of the update */
    val recipient: ContactableIdentifier,

    /** The originator of the update */
    val originator: ContactableIdentifier,

    /** MIME type of the content */
    val mimeType: MimeType?,

    /** The message text */
    val text: String,

    /** The message metadata */
    val metadata: MessageMetadata?,

    /** The edit event, if applicable */
    val edited: MessageEditEvent?,
) {
    /** The conversation the update belongs to: the originator for direct messages from others, otherwise the recipient */
    val target = if (!recipient.isGroup && originator.id != myId) {
        // A direct message from someone else is filed under the sender, because its recipient is
        // the current user.
        originator
    } else {
        // Group updates and the user's own messages go under the recipient. For example, my
        // message to user 5 lands in conversation 5.
        recipient
    }
}
