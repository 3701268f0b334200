/*
 * Works as a flatMap step: for the given subscriber it forwards every identifier list that
 * participantDao observes for that subscriber's id into the collector.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ClearedConversationsFlatMap(private val repo: ConversationRepoImpl) {
    suspend operator fun invoke(
        collector: FlowCollector<List<ContactableIdentifier>>,
        subscriber: Subscriber
    ) {
        // emitAll collects the DAO flow and suspends until that flow completes or the caller is
        // cancelled.
        collector.emitAll(repo.participantDao.observeForUser(subscriber.id))
    }
}
