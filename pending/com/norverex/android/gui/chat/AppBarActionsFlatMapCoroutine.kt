/*
 * Flat-map step that, for the contactable it receives, forwards each value of the view model's
 * subscription flow for that contactable's id to the collector.
 */
package com.norverex.android.gui.chat

import com.norverex.android.base.model.ContactableIdentifier
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class AppBarActionsFlatMapCoroutine(
    private val chatViewModel: ChatViewModel
) {
    suspend operator fun invoke(
        flowCollector: FlowCollector<Boolean>,
        contactable: ContactableIdentifier
    ) {
        flowCollector.emitAll(
            chatViewModel.subscriptionManager.isSubscribedFlow(contactable.id)
        )
    }
}
