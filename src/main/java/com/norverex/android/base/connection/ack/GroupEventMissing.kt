package com.norverex.android.base.connection.ack

/**
 * Represents a GroupEvent which was not found when doing a batch get
 * @param eventId The GroupEvent's ID
 * @param code The response code for retrieving this GroupEvent
 */
class GroupEventMissing(val eventId: Long, private val code: Int): GroupEventResult()
