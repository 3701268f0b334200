/*
 * Declares suspending operations to populate events by id, to create, update and delete group
 * events, and to add or remove event ids in a personal list.
 */
package com.norverex.android.base.groupevents

interface GroupEventStore {

    suspend fun populateEvents(ids: List<Long>)
    suspend fun createGroupEvent(event: GroupEvent): GroupEvent
    suspend fun addEventToMyList(eventId: Long)
    suspend fun removeEventIdFromMyList(eventId: Long)
    suspend fun deleteEvent(event: GroupEvent): GroupEvent
    suspend fun updateGroupEvent(event: GroupEvent, original: GroupEvent): GroupEvent
}
