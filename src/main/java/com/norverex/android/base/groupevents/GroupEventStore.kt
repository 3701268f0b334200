package com.norverex.android.base.groupevents

interface GroupEventStore {

    suspend fun getEventsByIds(ids: List<Long>): List<GroupEvent>
    suspend fun saveEvent(event: GroupEvent)
    /**
     * Nullable, so callers must handle an id that has no stored event.
     */
    suspend fun getEventById(eventId: Long): GroupEvent?
    suspend fun removeEvent(eventId: Long)
    suspend fun addEvent(event: GroupEvent)
    suspend fun modifyEvent(event: GroupEvent, original: GroupEvent)
}
