/*
 * Presents a paging flow of stored message entities as a flow of Message2 pages by collecting
 * upstream through a MessagesMapCollector that converts every entity.
 */
package com.norverex.android.base.model.message2

import androidx.paging.PagingData
import com.norverex.android.base.model.message.storage.MessageEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MessagesFlow(
    private val upstream: Flow<PagingData<MessageEntity>>,
    private val repo: MessageRepoImpl
) :
    Flow<PagingData<Message2>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Message2>>) {
        upstream.collect(MessagesMapCollector(collector, repo))
    }
}
