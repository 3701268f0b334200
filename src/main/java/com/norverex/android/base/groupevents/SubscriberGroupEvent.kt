/*
 * Value type holding only a group event id, compared by value.
 */
package com.norverex.android.base.groupevents

data class SubscriberGroupEvent(
    val eventId: Long
)
