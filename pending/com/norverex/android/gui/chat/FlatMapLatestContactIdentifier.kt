/*
 * Relays the contact repository's paged message stream for a profile into the collector, looked up
 * by the profile's contactable identifier; invoke suspends while emitAll forwards each PagingData
 * value.
 */
package com.norverex.android.gui.chat

import androidx.paging.PagingData
import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.profiles.Profile
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Emits the paged messages for the given profile.
 */
class FlatMapLatestContactIdentifier(
  private val viewModel: FragmentChatViewModelImpl,
) {
  suspend operator fun invoke(collector: FlowCollector<PagingData<Message2>>, value: Profile) {
    collector.emitAll(viewModel.contactRepo.contactMessages(value.toContactableIdentifier()))
  }
}
