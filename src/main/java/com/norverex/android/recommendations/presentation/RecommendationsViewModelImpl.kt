/*
 * Implements the recommendation actions by reporting each one to the analytics callbacks and, for
 * open and add-to-calendar, also carrying it out: starting the group's chat, or adding the event
 * to the user's list on a background dispatcher. openEvent, addToCalendar and dismissEvent report
 * through applyAction with a flag telling whether the event belongs to the passed group; hideEvent
 * reports through addMembers keyed by the card id instead.
 */
package com.norverex.android.recommendations.presentation

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.gui.activity.ActivityMain
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import app.analytics.InfoSheetCallbacks

class RecommendationsViewModelImpl(
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher,
    private val groupEventInteractor: GroupEventStore,
    private val analytics: InfoSheetCallbacks,
) : ViewModel(), RecommendationActions {
    /**
     * A null groupId counts as a match, so the flag is true whenever no group context is given;
     * e.g. event.groupId 7 with groupId 9 gives false.
     */
    private fun isSameGroup(event: GroupEvent, groupId: Long?): Boolean =
        groupId == null || event.groupId == groupId

    override fun openEvent(
        activity: Activity,
        event: GroupEvent,
        groupId: Long?,
    ) {
        analytics.applyAction(
            id = event.id,
            groupId = event.groupId,
            action = InfoSheetCallbacks.SheetAction.OPEN,
            value = isSameGroup(event, groupId),
        )
        ActivityMain.startChat(activity, event.groupId, true)
    }

    override fun addToCalendar(
        event: GroupEvent,
        groupId: Long?,
    ) {
        analytics.applyAction(
            id = event.id,
            groupId = event.groupId,
            action = InfoSheetCallbacks.SheetAction.SUBSCRIBE,
            value = isSameGroup(event, groupId),
        )
        // Runs on ioDispatcher in the provider's scope, not viewModelScope; the call returns at
        // once, and analytics has already been sent before the store write starts.
        scopeProvider.scope.launch(ioDispatcher) {
            groupEventInteractor.addEventToMyList(event.id)
        }
    }

    override fun hideEvent(
        event: GroupEvent,
        eventCardId: Long,
    ) {
        analytics.addMembers(eventCardId, listOf(event.id))
    }

    override fun dismissEvent(
        event: GroupEvent,
        groupId: Long?,
    ) {
        analytics.applyAction(
            id = event.id,
            groupId = event.groupId,
            action = InfoSheetCallbacks.SheetAction.DISMISS,
            value = isSameGroup(event, groupId),
        )
    }
}
