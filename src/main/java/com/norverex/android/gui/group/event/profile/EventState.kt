/*
 * Bundles a loaded group event with its creator, its group, whether it is live now and whether it
 * may be edited.
 */
package com.norverex.android.gui.group.event.profile

import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber

data class EventState(
    val event: GroupEvent,
    val creator: Subscriber,
    val group: Group,
    val isLiveNow: Boolean,
    val canEdit: Boolean,
)
