/*
 * Sits between an upstream conversation list and a downstream collector, dropping some entries
 * before passing on the sorted remainder.
 */
package com.norverex.android.base.model.message2

import kotlinx.coroutines.flow.FlowCollector

internal class FilteredConversationsCollector(
    private val collector: FlowCollector<List<Conversation>>,
    private val repo: ConversationRepoImpl
) : FlowCollector<List<Conversation>> {
    override suspend fun emit(value: List<Conversation>) {
        // Keeps non-group conversations whose id subscriberFilter does not exclude, newest first;
        // an empty input emits an empty list.
        collector.emit(value
            .filter { !it.identifier.isGroup && !repo.subscriberFilter.isExcluded(it.identifier.id) }
            .sortedWith(ByTimestampComparator())
        )
    }
}
