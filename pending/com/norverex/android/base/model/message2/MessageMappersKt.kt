/*
 * Turns a server conversation summary into a Message2.Gap, a marker for messages missed in a chat
 * between a caller-given start time and the conversation's latest timestamp.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.network.ConversationSdo
import com.norverex.core.util.toInstant

internal val TAG = MessageRepoImpl::class.java.simpleName

internal fun ConversationSdo.toConversationSummary(
    timestampStartExclusive: Long
): Message2.Gap {
    return buildConversationSummary(
        this,
        timestampStartExclusive
    )
}

private fun buildConversationSummary(
    input: ConversationSdo,
    timestampStartExclusive: Long
): Message2.Gap {
    // The gap ends at the conversation's own timestamp and starts at timestampStartExclusive.
    // lastMessage holds the originator and is always marked as a person (isGroup false), even in a
    // group chat. The gap's size comes from missedCount, and no paging token is set.
    return Message2.Gap(
        timestamp = input.timestamp.toInstant(),
        contactableIdentifier = ContactableIdentifier(
            id = input.recipient.id,
            isGroup = input.isGroup
        ),
        lastMessage = ContactableIdentifier(
            id = input.originatorId,
            isGroup = false
        ),
        gapData = Message2.Gap.GapData(
            status = Message2.Gap.Size2.of(input.missedCount),
            startTimestamp = timestampStartExclusive.toInstant(),
            endTimestamp = input.timestamp.toInstant(),
            token = null
        )
    )
}
