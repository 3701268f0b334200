/*
 * Converts each emitted page of entities into a Message2 page and forwards it to the downstream
 * collector, building a new ImageMessagesPageMapper per page for its items.
 */
package com.norverex.android.base.model.message2

import androidx.paging.PagingData
import androidx.paging.map
import com.norverex.android.base.model.message.storage.MessageEntity
import kotlinx.coroutines.flow.FlowCollector

internal class ImageMessagesMapCollector(
    private val collector: FlowCollector<PagingData<Message2>>,
    private val repo: MessageRepoImpl
) : FlowCollector<PagingData<MessageEntity>> {

    override suspend fun emit(value: PagingData<MessageEntity>) {
        collector.emit(
            value.map(ImageMessagesPageMapper(repo)::invoke)
        )
    }
}
