/*
 * Declares the user actions a recommendation card can trigger; most take a nullable group id,
 * while hideEvent takes a card id.
 */
package com.norverex.android.recommendations.presentation

import android.app.Activity
import com.norverex.android.base.groupevents.GroupEvent

interface RecommendationActions {
    fun openEvent(activity: Activity, event: GroupEvent, groupId: Long?)
    fun addToCalendar(event: GroupEvent, groupId: Long?)
    fun hideEvent(event: GroupEvent, eventCardId: Long)
    fun dismissEvent(event: GroupEvent, groupId: Long?)
}
