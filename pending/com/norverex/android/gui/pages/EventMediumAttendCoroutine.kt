package com.norverex.android.gui.pages

import com.norverex.android.databinding.ContactItemBinding
import app.pages.display.EventDisplayItem

/**
 * Toggles attendance for the event and refreshes the attend state
 * when the toggle reports false.
 */
suspend fun com.norverex.android.gui.pages.PagesElementAdapter.EventMediumColumnGridRowViewHolder.attendEvent(
    item: EventDisplayItem,
    binding: ContactItemBinding
) {
    // The current in-list flag is passed so the toggle knows which direction to go.
    val isAttending = toggleAttendance(item.eventId, item.isInMyList)
    // The binding is updated only on a false result; a true result leaves it unchanged.
    if (!isAttending) {
        updateAttendState(binding, item)
    }
}
