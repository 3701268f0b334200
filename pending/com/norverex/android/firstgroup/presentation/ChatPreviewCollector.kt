/*
 * Turns each trigger event into a fresh list of preview view states. The same fixed inbound
 * message list is mapped on every event, so only the sender lookups can change the result from one
 * emission to the next.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.FlowCollector

class ChatPreviewCollector(
    private val collector: FlowCollector<List<PreviewViewState.Message2>>,
    private val messages: List<Message2.Inbound>,
    private val viewModel: FirstGroupGuideViewModelImpl
) : FlowCollector<UnitEvent> {

    override suspend fun emit(value: UnitEvent) {
        // Rebuilds the preview messages, skipping those whose sender is unavailable
        collector.emit(
            messages.mapNotNull {
                // The sender is read from the view model's cache on each event, so the list
                // reflects the cache as it stands at that moment.
                val subscriber = viewModel.contactableCache.getSubscriber(it.originator.id)
                if (!SubscriberUtils.isUnavailable(subscriber)) {
                    ChatPreviewMessageMapper.map(it, subscriber)
                } else {
                    null
                }
            }
        )
    }

}
