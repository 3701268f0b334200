package com.norverex.android.base.groupevents

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Service that handles Group event queries and local store updates.
 */
interface GroupEventQueryService {
    /**
     * Gets events straight from the cache.
     */
    fun getCachedEvent(eventId: Long): StateFlow<GroupEvent?>

    /**
     * Force refresh event in cache.
     */
    fun requestEvent(eventId: Long)

    /**
     * Gets the group event from the cache and, if force request is
     * set, refreshes the info in the cache
     */
    fun getEvent(eventId: Long, forceRequest: Boolean = false): StateFlow<GroupEvent?>

    /**
     * Whether the event is on the user's own list
     */
    fun isInMyList(eventId: Long): Flow<Boolean>

    /**
     * Gets all events associated with a group
     */
    fun getEventsForGroup(groupId: Long): StateFlow<List<GroupEvent>>

    /**
     * Get all events
     */
    fun getAllEvents(): StateFlow<List<GroupEvent>>

    /**
     * Updates an events label stored offline.
     */
    fun updateEventLabel(eventId: Long, label: String)
}
