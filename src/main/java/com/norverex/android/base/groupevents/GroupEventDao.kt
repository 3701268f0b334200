/*
 * Keeps locally stored group events in step with server event lists and fetch responses: the
 * abstract members read and write the store, and the default methods combine them. The sync
 * methods compare each entry's eTag with the stored hash. Unknown entries are inserted as new
 * records, changed ones are passed to removeEventsByIds, and local events missing from the list
 * are flagged. Subscription is tracked in separate SubscriberGroupEvent rows keyed by event id,
 * apart from the event records.
 */
package com.norverex.android.base.groupevents

import com.norverex.android.base.connection.ack.GroupEventListEntry
import com.norverex.android.base.connection.ack.GroupEventMissing
import com.norverex.android.base.connection.ack.GroupEventResult2
import java.time.Instant
import kotlinx.coroutines.flow.Flow

interface GroupEventDao {

    fun observeAllGroupEvents(): Flow<List<GroupEvent>>

    fun observeEvent(id: Long): Flow<GroupEvent?>

    fun observeGroupEventsByGroupId(groupId: Long): Flow<List<GroupEvent>>

    suspend fun getEventsByGroupId(groupId: Long): List<GroupEvent>

    suspend fun getEventById(id: Long): GroupEvent?

    fun observeEventById(id: Long): Flow<GroupEvent?>

    /** Whether the event is on the signed-in user's own list. */
    fun observeInMyList(eventId: Long): Flow<Boolean>

    suspend fun fetchEventsByIds(ids: List<Long>): List<GroupEvent>

    suspend fun getSubscriberEvents(): List<SubscriberGroupEvent>

    suspend fun insertGroupEvents(groupEvents: List<GroupEvent>)

    suspend fun insertSubscriberEvents(subscriberGroupEvents: List<SubscriberGroupEvent>)

    suspend fun insertSubscriberEvent(subscriberGroupEvent: SubscriberGroupEvent)

    suspend fun upsertGroupEvent(groupEvent: GroupEvent)

    suspend fun deleteSubscriberEventsByIds(ids: List<Long>)

    suspend fun removeEventsByIds(ids: List<Long>)

    suspend fun markSubscriberEventsRemoved(eventIds: List<Long>)

    suspend fun markEventRemoved(eventId: Long)

    suspend fun deleteGroupEvent(id: Long)

    suspend fun clearAllEvents()

    suspend fun clearSubscriberEvents()

    suspend fun updateEventsStatus(ids: List<Long>, hash: String)

    /**
     * Writes only in two cases: with no stored record it creates one from the given times, and
     * with a differing hash it deletes the record without recreating it in this call; a matching
     * hash leaves the store untouched.
     */
    suspend fun addGroupEvent(
        eventId: Long,
        groupId: Long,
        hash: String,
        startTime: Instant,
        endTime: Instant,
    ) {
        val event = getEventById(eventId)

        if (event == null) {
            upsertGroupEvent(GroupEvent.createEvent(eventId, groupId, startTime, endTime))
        } else if (event.hash != hash) {
            deleteGroupEvent(event.id)
        }
    }

    /**
     * Follows the same hash check as addGroupEvent but creates the record without a group id, then
     * inserts a subscriber row for the event whichever branch ran.
     */
    suspend fun addSubscriberEvent(
        eventId: Long,
        hash: String,
        startTime: Instant,
        endTime: Instant,
    ) {
        val event = getEventById(eventId)

        if (event == null) {
            upsertGroupEvent(GroupEvent.createEvent(eventId, startTime = startTime, endTime = endTime))
        } else if (event.hash != hash) {
            deleteGroupEvent(event.id)
        }

        insertSubscriberEventById(eventId)
    }

    /**
     * Responses is a mixed list in which items of neither type are ignored. For example, if the
     * missing ids are [5, 7] and only 7 is stored, 7 gets its status updated while a createFailed
     * placeholder is inserted for 5.
     */
    suspend fun insertGroupEventResponses(responses: List<Any>) {
        val events = responses.filterIsInstance<GroupEventResult2>().map { it.event }
        insertGroupEvents(events)

        // Missing events already stored are flagged as failed; unknown ones get a failed placeholder.
        val failedIds = responses.filterIsInstance<GroupEventMissing>().map { it.eventId }
        val existingEvents = fetchEventsByIds(failedIds)
        val success = mutableListOf<Long>()
        val failedEvents = mutableListOf<GroupEvent>()
        failedIds.forEach {
            if (existingEvents.firstOrNull { event -> event.id == it } == null) {
                failedEvents.add(GroupEvent.createFailed(it))
            } else {
                success.add(it)
            }
        }
        // The failure marker is passed as the hash argument of updateEventsStatus.
        updateEventsStatus(success, "SERVER_FETCH_FAILED")
        insertGroupEvents(failedEvents)
    }

    suspend fun insertSubscriberEventById(eventId: Long) {
        insertSubscriberEvent(SubscriberGroupEvent(eventId))
    }

    /**
     * Deletes only when a record exists and its hash differs; an absent event is left absent.
     */
    suspend fun invalidateHashIfDifferent(eventId: Long, hash: String) {
        val event = getEventById(eventId)
        if (event != null && event.hash != hash) {
            deleteGroupEvent(eventId)
        }
    }

    /**
     * Reconciles one group's local events with the server list. For example, with local {1, 2, 3}
     * and a list holding 2 (same eTag), 3 (new eTag) and 4, event 1 goes to updateGroupEventIds, 3
     * goes to removeEventsByIds, 4 is inserted and 2 is untouched.
     */
    suspend fun updateGroupGroupEventList(
        groupId: Long,
        eventListEntries: List<GroupEventListEntry>,
    ) {
        val localEvents = getEventsByGroupId(groupId)
        // Events already flagged removed are excluded, so they are not passed to
        // updateGroupEventIds again on every sync.
        val removedEvents = localEvents.filter { local ->
            eventListEntries.none { it.id == local.id }
        }.filter { event ->
            !event.isRemoved
        }.map {
            it.id
        }
        val entriesToUpdate = mutableListOf<Long>()
        val entriesToInsert = mutableListOf<GroupEvent>()
        for (entry in eventListEntries) {
            val localEvent = localEvents.firstOrNull {
                it.id == entry.id
            }
            if (localEvent == null) {
                entriesToInsert.add(
                    GroupEvent.createEvent(
                        entry.id,
                        groupId,
                        entry.additionalInfo.startsAt,
                        entry.additionalInfo.endsAt
                    )
                )
            } else if (localEvent.hash != entry.additionalInfo.eTag) {
                entriesToUpdate.add(entry.id)
            }
        }
        // The three writes act on disjoint id sets: removed ids are not in the list, while changed
        // and inserted ids are.
        updateGroupEventIds(removedEvents)
        removeEventsByIds(entriesToUpdate)
        insertGroupEvents(entriesToInsert)
    }

    /**
     * Unlike the group version, existing events are looked up by id with no group filter, so an
     * event already stored under a group counts as existing here.
     */
    suspend fun updateSubscriberEventList(eventListEntries: List<GroupEventListEntry>) {
        // The subscription snapshot is read once, before any write, and both the removal marking
        // and the new-subscription check below use it.
        val subscribed = getSubscriberEvents()
        markSubscriberEventsRemoved(
            subscribed.filter { event ->
                eventListEntries.none { it.id == event.eventId }
            }.map {
                it.eventId
            }
        )
        val existingEvents = fetchEventsByIds(
            eventListEntries.map { it.id }
        )
        val entriesToUpdate = mutableListOf<Long>()
        val entriesToInsert = mutableListOf<GroupEvent>()
        eventListEntries.forEach { entry ->
            val event = existingEvents.firstOrNull { it.id == entry.id }
            if (event == null) {
                entriesToInsert.add(
                    GroupEvent.createEvent(
                        eventId = entry.id,
                        startTime = entry.additionalInfo.startsAt,
                        endTime = entry.additionalInfo.endsAt
                    )
                )
            } else if (event.hash != entry.additionalInfo.eTag) {
                entriesToUpdate.add(entry.id)
            }
        }
        removeEventsByIds(entriesToUpdate)
        insertGroupEvents(entriesToInsert)

        // Only list entries with no subscriber row in the snapshot get a new SubscriberGroupEvent.
        val newEntries = eventListEntries.filter {
            subscribed.none { event -> event.eventId == it.id }
        }
        insertSubscriberEvents(newEntries.map { SubscriberGroupEvent(it.id) })
    }

    /**
     * Receives the ids of this group's local events that are absent from the server list and not
     * yet flagged removed.
     */
    suspend fun updateGroupEventIds(ids: List<Long>)
}
