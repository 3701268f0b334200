package com.norverex.android.gui.chat

import com.norverex.android.base.model.ContactableIdentifier
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Transform applied by `flatMapLatest` that emits the audio stage state stream for the given chat.
 */
class ChatFlatMapLatestCollector(private val viewModel: ChatViewModel) :
    suspend FlowCollector<Boolean>.(value: ContactableIdentifier) -> Unit 
{
    override suspend operator fun invoke(
        collector: FlowCollector<Boolean>, 
        value: ContactableIdentifier
    ) { 
        // Under flatMapLatest, a newer identifier cancels this emitAll and switches to that chat's
        // stage-state stream.
        collector.emitAll(viewModel.audioStageRepository.observeStageState(value.getId(), value.isGroup)) 
    }
}
