/*
 * Relays the slow mode expiry flow for a conversation id into the collector; a null Instant passes
 * through like any other value.
 */
package com.norverex.android.gui.chat

import com.norverex.android.base.model.message.ConversationSlowModeRepo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import java.time.Instant

/**
 * Emits the slow mode expiry for the given id.
 */
class FlatMapLatestInstant(
  private val slowModes: ConversationSlowModeRepo,
) {
  suspend operator fun invoke(collector: FlowCollector<Instant?>, input: Long) {
    collector.emitAll(slowModes.getSlowModeExpiry(input))
  }
}
