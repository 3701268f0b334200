/*
 * Adapts a flow of draft entity lists into a flow of maps keyed by contact identifier. Each call
 * to collect starts a fresh DraftMessagesCollector over the wrapped flow, so every emitted list
 * becomes one map.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.storage.DraftMessageEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DraftMessagesFlow(
    private val flow: Flow<List<DraftMessageEntity>>
) : Flow<Map<ContactableIdentifier, DraftMessage?>> {
    override suspend fun collect(
        collector: FlowCollector<Map<ContactableIdentifier, DraftMessage?>>
    ) {
        flow.collect(DraftMessagesCollector(collector))
    }
}
