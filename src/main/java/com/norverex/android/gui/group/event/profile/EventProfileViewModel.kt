/*
 * Defines what the event profile screen and its activity need from a view model. The current event
 * and the UI state are observable state. The activity observes the SingleEvent streams and turns
 * each delivered value into one navigation or dialog action. The functions take user actions;
 * loadEvent comes first and is called by the activity on first creation.
 */
package com.norverex.android.gui.group.event.profile

import androidx.lifecycle.LiveData
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.gui.group.change.ErrorAndCloseFlag
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.flow.StateFlow

interface EventProfileViewModel {
    val currentEvent: LiveData<GroupEvent>
    val uiMessages: StateFlow<GroupEventProfileViewState>

    // events
    val closeEvents: LiveData<SingleEvent<Unit>>
    /**
     * The flag in the content decides whether the page closes once the error dialog is confirmed.
     */
    val errorEvents: LiveData<SingleEvent<ErrorAndCloseFlag>>
    val editEvents: LiveData<SingleEvent<GroupEvent>>
    val deleteEvents: LiveData<SingleEvent<GroupEvent>>
    val openGroupEvents: LiveData<SingleEvent<GroupEvent>>
    val shareEvents: LiveData<SingleEvent<String>>
    val openGroupProfileEvents: LiveData<SingleEvent<Long>>
    val openSubscriberProfileEvents: LiveData<SingleEvent<Long>>

    fun loadEvent(id: Long)
    fun reloadEvent()

    fun toggleLive()
    fun onEditClicked()
    fun onDeleteClicked()
    fun onLeaveEvent()
    fun onOpenGroupClicked()
    fun onSubscriberClicked()
    fun shareEvent()

    /**
     * The activity calls this only from the delete button of its confirmation dialog, with the
     * event that deleteEvents delivered.
     */
    fun deleteEvent(event: GroupEvent)
}
