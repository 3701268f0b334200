/*
 * Extends the event list repository with a call that takes an event id.
 */
package com.norverex.android.gui.group.event.lineup.group.repo

import com.norverex.android.gui.group.event.lineup.repo.EventListRepo

interface GroupProfileEventListRepo: EventListRepo {
    fun deleteEvent(eventId: Long)
}
