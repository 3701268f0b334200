/*
 * Callbacks for an event tap, an event long press and a header tap by id.
 */
package com.norverex.android.gui.group.event.lineup.adapter

import com.norverex.android.base.groupevents.GroupEvent

interface EventListAdapter {
    fun onEventClicked(event: GroupEvent)
    fun onEventLongClicked(event: GroupEvent)
    fun onEventIdClicked(id: Long)
}
