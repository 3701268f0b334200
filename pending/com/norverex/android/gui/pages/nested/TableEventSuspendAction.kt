package com.norverex.android.gui.pages.nested

import app.pages.display.EventTableDisplayItem

class TableEventSuspendAction(
    private val holder: PagesCollectionAdapter.TableEventDisplayHolder,
    private val item: EventTableDisplayItem,
) {
    /**
     * Toggles the subscription state of the specified event.
     * If the subscription update is unsuccessful, the item is rebound to reflect the current state.
     */
    suspend operator fun invoke() {
        // The bound item's list membership is passed so the holder knows the current state to
        // toggle from; false means the change did not apply.
        val success = holder.toggleSubscription(item.eventId, item.isInMyList)
        if (!success) {
            // item failed to subscribe/unsubscribe so rebind the viewHolder to ensure it's showing the correct state
            holder.bindItemSafe(item)
        }
    }
}
