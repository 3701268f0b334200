/*
 * Converts each emitted list of stored conversation entities into domain conversations for one
 * subscriber and passes the result downstream.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.message.storage.ConversationEntity
import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.FlowCollector

internal class ConversationsCollector(
    private val collector: FlowCollector<List<Conversation>>,
    private val subscriber: Subscriber
) : FlowCollector<List<ConversationEntity>> {
    override suspend fun emit(value: List<ConversationEntity>) {
        // Every toConversation call receives the same subscriber id, and map keeps the list's
        // order and size.
        collector.emit(value.map { it.toConversation(subscriber.id) })
    }
}
