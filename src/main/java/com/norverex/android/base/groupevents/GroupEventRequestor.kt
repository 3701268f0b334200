/*
 * Contract for queuing a single group event id for fetching.
 */
package com.norverex.android.base.groupevents

interface GroupEventRequestor {
    fun requestGroupEvent(eventId: Long)
}
