/*
 * For a given subscriber, observes that subscriber's drafts through messageDao and forwards them
 * into the collector as maps keyed by identifier.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

internal class DraftMessagesFlatMap(private val repo: ConversationRepoImpl) {
    suspend operator fun invoke(
        collector: FlowCollector<Map<ContactableIdentifier, DraftMessage?>>,
        subscriber: Subscriber
    ) {
        // Duplicates are removed before nulls are, so an upstream sequence of A, null, A passes
        // distinctUntilChanged unchanged and then reaches DraftMessagesFlow as A, A.
        val flow = repo.messageDao.observeDrafts(subscriber.id)
        // The DAO flow passes through distinctUntilChanged and then filterNotNull before
        // DraftMessagesFlow keys drafts by identifier.
        collector.emitAll(DraftMessagesFlow(flow.distinctUntilChanged().filterNotNull()))
    }
}
