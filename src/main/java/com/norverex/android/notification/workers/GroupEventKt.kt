/*
 * Extension helpers on GroupEvent that build a per-event work name and count whole minutes until
 * the event's start.
 */
package com.norverex.android.notification.workers

import com.norverex.android.base.groupevents.GroupEvent
import java.time.Duration
import java.time.Instant

fun GroupEvent.uniqueWorkName(): String = "group_event_$id"

fun GroupEvent.minutesToStart(): Long = Duration.between(Instant.now(), startsAt).toMinutes()
