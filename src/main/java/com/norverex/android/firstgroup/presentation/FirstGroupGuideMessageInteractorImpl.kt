/*
 * Loads up to 20 of a group's recent messages from the message store, keeps only the inbound ones
 * and sorts them by timestamp.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageStore

class FirstGroupGuideMessageInteractorImpl(
    private val messageRepo: MessageStore
) : FirstGroupGuideMessageInteractor {

    // Newest messages first.
    private class MessageTimeComparator : Comparator<Message2.Inbound> {
        override fun compare(
            o1: Message2.Inbound,
            o2: Message2.Inbound
        ): Int = compareValues(o2.timestamp, o1.timestamp)
    }

    override suspend fun fetchHistory(groupId: Long): List<Message2.Inbound> {
        val contactableIdentifer = ContactableIdentifier(groupId, true)

        // Filtering happens after the limit of 20, so fewer than 20 come back when some recent
        // messages are not inbound.
        return messageRepo.loadRecentMessages(contactableIdentifer, 20).filterIsInstance<Message2.Inbound>().sortedWith(
            MessageTimeComparator()
        )
    }
}
