package com.norverex.android.gui.pages

import com.norverex.android.databinding.ConstraintContentBinding
import app.pages.display.EventDisplayItem

/**
 * Toggles attendance for the event and refreshes the attend state
 * when the toggle reports false.
 */
suspend fun com.norverex.android.gui.pages.PagesElementAdapter.EventLargeColumnGridRowViewHolder.attendEvent(
    item: EventDisplayItem,
    binding: ConstraintContentBinding
) {
    // The current in-list flag is passed so the toggle knows which direction to go.
    val isAttending = toggleAttendance(item.eventId, item.isInMyList)
    // The attend state is refreshed only when the toggle returns false; a true result leaves the
    // binding as it is.
    if (!isAttending) {
        updateAttendState(binding, item)
    }
}
