package com.norverex.android.gui.pages.nested

import app.pages.display.EventLargeHorizontalDisplayItem

/**
 * Call only from a coroutine, since toggleSubscription suspends; the item's event id and current
 * in-my-list flag are passed as they are.
 */
class LargeHorizontalEventCheckJob2(private val holder: PagesCollectionAdapter.LargeHorizontalEventDisplayHolder, private val item: EventLargeHorizontalDisplayItem) {
    suspend operator fun invoke() {
        // Binds the item again when the toggle did not go through
        if (!holder.toggleSubscription(item.eventId, item.isInMyList)) {
            holder.bindItemSafe(item)
        }
    }
}
