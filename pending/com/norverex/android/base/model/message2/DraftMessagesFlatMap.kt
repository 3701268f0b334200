package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.i_2

internal class DraftMessagesFlatMap(private val repo: ConversationRepoImpl) {
    suspend operator fun invoke(
        collector: FlowCollector<Map<ContactableIdentifier, DraftMessage?>>,
        subscriber: Subscriber
    ) {
        val flow = repo.messageDao.observeDrafts(subscriber.id)
        // The DAO flow passes through i_2.p and then i_2.t before DraftMessagesFlow keys drafts by
        // identifier.
        collector.emitAll(DraftMessagesFlow(i_2.t(i_2.p(flow))))
    }
}
