/*
 * Converts conversations between the network objects, the stored entities and the in-memory
 * Conversation, building a ConversationPreview first in each direction. Each read path builds the
 * preview and then asks identifierFor which contact the list row belongs to, so 1:1 rows are keyed
 * by the other party and group rows by the group. On the way to storage only the spam and deleted
 * flags of the metadata survive, and draft and messageStatus are not written.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.MessageMetadata
import com.norverex.android.base.model.message.network.ConversationSdo
import com.norverex.android.base.model.message.network.MessageSdo
import com.norverex.android.base.model.message.storage.ConversationEntity
import com.norverex.android.base.model.message.storage.ConversationPreviewEntity
import com.norverex.core.util.toEpochMicros
import com.norverex.core.util.toInstant

/**
 * The unread count comes straight from the server's missedCount.
 */
fun ConversationSdo.toConversation(myId: Long): Conversation {
    val preview = toConversationPreview()
    val identifier = preview.identifierFor(myId)
    return Conversation(
        identifier,
        missedCount,
        preview
    )
}

/**
 * A single incoming message counts as one unread, and its preview is built twice, once for the
 * identifier and once for the stored preview.
 */
fun MessageSdo.toConversation(myId: Long): Conversation {
    val identifier = toConversationPreview().identifierFor(myId)
    return Conversation(
        identifier,
        1,
        toConversationPreview()
    )
}

fun ConversationEntity.toConversation(myId: Long): Conversation {
    val preview = toConversationPreview()
    val identifier = preview.identifierFor(myId)
    // A stored maxedAt of zero or less is passed on as 1000L rather than as the stored value.
    return Conversation(
        identifier,
        unreadCount,
        preview,
        if (maxedAt > 0) maxedAt else 1000L
    )
}

/**
 * A conversation that is not maxed stores maxedAt as 0L, and reading that row back passes 1000L to
 * Conversation instead.
 */
fun Conversation.toStorageEntity(): ConversationEntity {
    return ConversationEntity(
        id = identifier.id,
        isGroup = identifier.isGroup,
        unreadCount = readState.unreadCount,
        maxedAt = if (readState.isMaxed) readState.maxedAt else 0L,
        conversationPreviewEntity = preview.toPreviewEntity()
    )
}

/**
 * The originator is always marked as not a group, while the recipient takes the message's own
 * isGroup flag.
 */
private fun ConversationSdo.toConversationPreview(): ConversationPreview {
    return ConversationPreview(
        serverTimestamp = timestamp.toInstant(),
        recipient = ContactableIdentifier(recipient.id, isGroup),
        originator = ContactableIdentifier(originatorId, false),
        mimeType = mimeType.fromMimetype(),
        text = data,
        metadata = metadata,
        edited = edited
    )
}

private fun MessageSdo.toConversationPreview(): ConversationPreview {
    return ConversationPreview(
        serverTimestamp = timestamp.toInstant(),
        recipient = ContactableIdentifier(recipient.id, isGroup),
        originator = ContactableIdentifier(originator.id, false),
        mimeType = mimeType.fromMimetype(),
        text = data,
        metadata = metadata,
        edited = edited
    )
}

/**
 * The stored preview keeps only the spam and deleted flags, so isTipped, formatting and imp
 * always come back null.
 */
private fun ConversationEntity.toConversationPreview(): ConversationPreview {
    val previewEntity = this.conversationPreviewEntity
    // The recipient is rebuilt from the row's id, and draft and messageStatus fall back to their
    // defaults of false and FINISHED.
    return ConversationPreview(
        serverTimestamp = previewEntity.timestamp.toInstant(),
        recipient = ContactableIdentifier(id, isGroup),
        originator = ContactableIdentifier(previewEntity.originatorId, false),
        mimeType = previewEntity.mimetype.fromMimetype(),
        text = previewEntity.message,
        metadata = MessageMetadata(
            isTipped = null,
            isSpam = previewEntity.isSpam,
            isDeleted = previewEntity.isDeleted,
            formatting = null,
            imp = null
        ),
        edited = previewEntity.edited
    )
}

/**
 * When metadata is null, both stored flags become false. The timestamp is written as epoch
 * microseconds, and toInstant reads it back the same way.
 */
fun ConversationPreview.toPreviewEntity(): ConversationPreviewEntity {
    return ConversationPreviewEntity(
        timestamp = serverTimestamp.toEpochMicros(),
        message = text,
        originatorId = originator.id,
        mimetype = mimeType.value,
        isDeleted = metadata?.isDeleted ?: false,
        edited = edited,
        isSpam = metadata?.isSpam ?: false
    )
}
