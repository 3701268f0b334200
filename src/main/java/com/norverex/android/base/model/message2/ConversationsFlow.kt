/*
 * Adapts a flow of stored conversation entities into a flow of domain conversations tied to one
 * subscriber. Each call to collect starts a new collection of the wrapped flow through a fresh
 * ConversationsCollector, so the conversion runs on every emission.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.message.storage.ConversationEntity
import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConversationsFlow(
    private val flow: Flow<List<ConversationEntity>>,
    private val subscriber: Subscriber
) : Flow<List<Conversation>> {
    override suspend fun collect(collector: FlowCollector<List<Conversation>>) {
        flow.collect(ConversationsCollector(collector, subscriber))
    }
}
