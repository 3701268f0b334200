/*
 * Wraps a conversation-list flow so that each list it emits goes through
 * FilteredConversationsCollector, which filters and sorts it before the downstream collector gets
 * it.
 */
package com.norverex.android.base.model.message2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredConversationsFlow(
    private val flow: Flow<List<Conversation>>,
    private val repo: ConversationRepoImpl
) : Flow<List<Conversation>> {
    override suspend fun collect(collector: FlowCollector<List<Conversation>>) {
        flow.collect(FilteredConversationsCollector(collector, repo))
    }
}
