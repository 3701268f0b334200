/*
 * Declares the suspending group-event operations. The implementation sends one request for each
 * call and returns batch results, list entries overall or for one group, or a created or updated
 * event.
 */
package com.norverex.android.base.groupevents

import com.norverex.android.base.connection.ack.GroupEventListEntry
import com.norverex.android.base.connection.ack.GroupEventResult

interface GroupEventService {

    suspend fun getEvent(eventId: Long)
    suspend fun createEvent(event: GroupEvent): GroupEvent
    suspend fun getEvents(idList: List<Long>): List<GroupEventResult>
    suspend fun getAllEvents(): List<GroupEventListEntry>
    suspend fun deleteEvent(eventId: Long)
    suspend fun updateEvent(event: GroupEvent, original: GroupEvent): GroupEvent
    suspend fun getEventsForGroup(groupId: Long): List<GroupEventListEntry>
}
