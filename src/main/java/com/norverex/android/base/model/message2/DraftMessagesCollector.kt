/*
 * Turns each emitted list of draft entities into a map from contact identifier to converted draft
 * and passes that map downstream.
 */
package com.norverex.android.base.model.message2

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.message.storage.DraftMessageEntity
import kotlinx.coroutines.flow.FlowCollector

internal class DraftMessagesCollector(
    private val collector: FlowCollector<Map<ContactableIdentifier, DraftMessage?>>
) : FlowCollector<List<DraftMessageEntity>> {
    override suspend fun emit(value: List<DraftMessageEntity>) {
        // associate keeps the last entity when two entities produce equal identifiers, so such
        // duplicates collapse into one draft; an empty list emits an empty map.
        collector.emit(value.associate {
            ContactableIdentifier(it.id, it.isGroup) to it.toDraftMessage()
        })
    }
}
