/*
 * Forwards into the collector the Boolean flow made by passing the group admin action flow for the
 * given id through B(), wrapping it in PresenceStateFlow and applying t().
 */
package com.norverex.android.gui.chat

import com.norverex.android.gui.group.event.UserPermissionsInGroup
import kotlinx.coroutines.flow.B
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.t

/**
 * Emits the mapped state of the given id's permissions flow.
 */
class FlatMapLatestPresenceState(
  private val permissions: UserPermissionsInGroup,
) {
  suspend operator fun invoke(collector: FlowCollector<Boolean>, value: Long) {
    collector.emitAll(PresenceStateFlow(permissions.groupAdminAction(value).B()).t())
  }
}
