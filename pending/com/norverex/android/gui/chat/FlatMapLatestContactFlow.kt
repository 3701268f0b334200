/*
 * Forwards every delivery state of a profile's conversation into the collector, looked up by the
 * profile's contactable identifier; invoke suspends until emitAll finishes relaying that flow.
 */
package com.norverex.android.gui.chat

import com.norverex.android.base.model.message2.ConversationRepository
import com.norverex.android.base.profiles.Profile
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Emits the delivery state for the given profile.
 */
class FlatMapLatestContactFlow(
  private val viewModel: FragmentChatViewModelImpl,
) {
  suspend operator fun invoke(collector: FlowCollector<ConversationRepository.DeliveryState>, profile: Profile) {
    collector.emitAll(viewModel.deliveryRepo.deliveryState(profile.toContactableIdentifier()))
  }
}
