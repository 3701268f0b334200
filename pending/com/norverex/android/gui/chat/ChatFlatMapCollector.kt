package com.norverex.android.gui.chat

import com.norverex.android.base.model.ContactableIdentifier
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Transform used within `flatMapLatest` that emits the subscription flow for the given chat.
 */
class ChatFlatMapCollector(private val viewModel: ChatViewModel) : 
    suspend FlowCollector<Boolean>.(value: ContactableIdentifier) -> Unit 
{
    override suspend operator fun invoke(
        collector: FlowCollector<Boolean>, 
        value: ContactableIdentifier
    ) { 
        // Only the id is passed and isGroup plays no part. A newer identifier cancels this
        // collection under flatMapLatest.
        collector.emitAll(viewModel.subscriptions.observeSubscribed(value.getId())) 
    }
}
