package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.core.util.toEpochMicros
import java.time.Instant
import java.time.temporal.ChronoUnit

internal class ConversationListItemsLambda {
    suspend operator fun invoke(
        conversations: List<Conversation>,
        contacts: List<ContactableIdentifier>,
        drafts: Map<ContactableIdentifier, DraftMessage?>
    ): List<ConversationRepository.ConversationListItem> {
        // Cutoff one minute back: a message 30 seconds old is after it, giving order
        // Long.MAX_VALUE.
        val now = Instant.now().minus(1, ChronoUnit.MINUTES)
        // Conversations listed in contacts are excluded; a missing draft leaves draftMessage null.
        return conversations.filter { it.identifier !in contacts }
            .map { ConversationRepository.ConversationListItem(
                conversation = it,
                // Conversations active within the last minute are ranked first.
                order =
                    if (it.preview.serverTimestamp.isAfter(now)) Long.MAX_VALUE
                    else it.preview.serverTimestamp.toEpochMicros(),
                draftMessage = drafts[it.identifier]
            ) }
    }
}
