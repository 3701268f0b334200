/*
 * Flat-map step that does not use the contactable it receives and instead relays the view model's
 * audio LiveData, converted to a flow, to the collector.
 */
package com.norverex.android.gui.chat

import androidx.lifecycle.asFlow
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.widget.AnimatedStageActionView
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class AppBarStageFlatMapCoroutine(
    private val chatViewModel: ChatViewModel
) {
    suspend operator fun invoke(
        flowCollector: FlowCollector<AnimatedStageActionView.State>,
        contactable: ContactableIdentifier
    ) {
        // emitAll suspends while the converted flow is collected and relays each stage state it
        // emits.
        flowCollector.emitAll(
            chatViewModel.audioLiveData.asFlow()
        )
    }
}
