/*
 * Drives the personal lineup list: start subscribes once to the repository's item and count flows
 * within viewModelScope and copies each emission into the LiveData fields inherited from the base
 * event list view model. An empty-state click is reported as a one-shot event for the fragment to
 * act on.
 */
package com.norverex.android.gui.group.event.lineup.personal

import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.gui.group.event.lineup.EventListViewModelImpl
import com.norverex.android.gui.group.event.lineup.personal.repo.PersonalEventListRepo
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.common.Logger
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PersonalLineupViewModelImpl(
    application: NorverexApplication,
    private val loggedInUser: ProfileStateSource,
    private val groupEventRepo: PersonalEventListRepo,
    groupEventInteractor: GroupEventStore
) : EventListViewModelImpl(application, groupEventRepo, groupEventInteractor), PersonalLineupViewModel {

    /**
     * Stays false until a successful start, so calling start while the user is inactive does
     * nothing and a later call can still subscribe.
     */
    private var started = false

    override fun onEmptyStateClick() {
        requestStateData.value = UnitEvent()
    }

    fun start() {
        // Subscribe only once, and only for an active user
        if (!started && loggedInUser.isActive()) {
            started = true
            groupEventRepo.start(viewModelScope)

            groupEventRepo.events
                .onEach { displayItems ->
                    Logger.debug(TAG, "Received ${displayItems.size} Display Items")
                    errorStateData.value = displayItems
                    // For example, an emission of zero display items sets the empty state to true,
                    // and three items set it to false.
                    emptyStateData.value = displayItems.isEmpty()
                }
                .launchIn(viewModelScope)

            groupEventRepo
                .eventCount
                .onEach { count ->
                    eventCountData.postValue(count)
                }
                .launchIn(viewModelScope)
        }
    }

    companion object {
        private val TAG = PersonalLineupViewModelImpl::class.java.simpleName
    }
}
