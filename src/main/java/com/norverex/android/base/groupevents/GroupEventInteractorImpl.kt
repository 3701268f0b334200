/*
 * Implements GroupEventStore by pairing calls on GroupEventService with matching changes to the
 * GroupEventDatabase DAO. In the update and create paths the service is called first and its
 * returned event is what gets cached, so an exception from the service stops the method before the
 * local copy changes. populateEvents does not fetch anything itself; it hands ids that lack a
 * fetched copy to GroupEventRequestor.
 */
package com.norverex.android.base.groupevents

internal class GroupEventInteractorImpl(
    private val eventCommands: GroupEventService,
    private val groupEventDatabase: GroupEventDatabase,
    private val groupEventRequestor: GroupEventRequestor
) : GroupEventStore {

    /**
     * An empty list returns before touching the database. Each id with no fetched copy (no hash)
     * in the database is queued for a fresh fetch.
     */
    override suspend fun populateEvents(ids: List<Long>) {
        if (ids.isEmpty()) return

        val stored = groupEventDatabase.getGroupEventDao().fetchEventsByIds(ids)
        // A stored row counts only when both the id matches and the hash is non-empty; e.g. ids
        // [1, 2] with only row 1 stored, hash null, queue both 1 and 2.
        ids.filter { id -> stored.none { it.id == id && !it.hash.isNullOrEmpty() } }.forEach { id ->
            groupEventRequestor.requestGroupEvent(id)
        }

    }

    override suspend fun createGroupEvent(event: GroupEvent): GroupEvent {
        val newEvent = eventCommands.createEvent(event)
        // Caches the service's returned event rather than the argument.
        groupEventDatabase.getGroupEventDao().upsertGroupEvent(newEvent)
        return newEvent
    }

    override suspend fun addEventToMyList(eventId: Long) {
        eventCommands.deleteEvent(eventId)
        groupEventDatabase.getGroupEventDao().deleteGroupEvent(eventId)
    }

    override suspend fun removeEventIdFromMyList(eventId: Long) {
        eventCommands.getEvent(eventId)
        groupEventDatabase.getGroupEventDao().markEventRemoved(eventId)
        groupEventDatabase.getGroupEventDao().deleteSubscriberEventsByIds(listOf(eventId))
        groupEventDatabase.getGroupEventDao().deleteGroupEvent(eventId)
    }

    override suspend fun deleteEvent(event: GroupEvent): GroupEvent {
        // The removal goes through the service as an update, sending the flagged copy alongside
        // the unmodified original.
        val modifiedEvent = event.copy(isRemoved = true)
        val updatedEvent = eventCommands.updateEvent(modifiedEvent, event)
        groupEventDatabase.getGroupEventDao().upsertGroupEvent(updatedEvent)
        return updatedEvent
    }

    override suspend fun updateGroupEvent(event: GroupEvent, original: GroupEvent): GroupEvent {
        // Both the edited and original events are passed so the service receives the prior state
        // too.
        val updatedEvent = eventCommands.updateEvent(event, original)
        groupEventDatabase.getGroupEventDao().upsertGroupEvent(updatedEvent)
        return updatedEvent
    }
}
