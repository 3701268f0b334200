/*
 * Adapts a flow of trigger events into a flow of preview message lists. Collecting it collects the
 * source flow through a new ChatPreviewCollector, so each source event produces one downstream
 * list.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.model.message2.Message2
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChatPreviewFlow(
    private val flow: Flow<UnitEvent>,
    private val messages: List<Message2.Inbound>,
    private val viewModel: FirstGroupGuideViewModelImpl
) : Flow<List<PreviewViewState.Message2>> {
    override suspend fun collect(collector: FlowCollector<List<PreviewViewState.Message2>>) {
        flow.collect(
            ChatPreviewCollector(
                collector,
                messages,
                viewModel
            )
        )
    }

}
