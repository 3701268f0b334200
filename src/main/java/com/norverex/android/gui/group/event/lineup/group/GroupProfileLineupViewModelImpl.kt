/*
 * Holds the state behind the group lineup screen. The first group id it receives starts flows for
 * admin permissions, event items and event count in viewModelScope. Each value from those flows is
 * written into LiveData that the fragment binds to. The click action re-emits that id as a
 * one-shot event and passes it to analytics.
 */
package com.norverex.android.gui.group.event.lineup.group

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.InfoSheetCallbacks
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.gui.group.event.UserPermissionsInGroup
import com.norverex.android.gui.group.event.lineup.EventListViewModelImpl
import com.norverex.android.gui.group.event.lineup.group.repo.GroupProfileEventListRepo
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.common.Logger
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GroupProfileLineupViewModelImpl @Inject constructor(
    application: Application,
    private val groupEventRepo: GroupProfileEventListRepo,
    groupEventInteractor: GroupEventStore,
    private val userPermissionsInGroup: UserPermissionsInGroup,
    private val analytics: InfoSheetCallbacks
) : EventListViewModelImpl(application, groupEventRepo, groupEventInteractor),
    GroupProfileLineupActions {

    /**
     * Null until setGroupId runs; while it is null, onEventClicked and refreshEvents do nothing.
     */
    private var selectedGroupId: Long? = null
    private val profileLiveData = MutableLiveData<GroupMessagePermissions>()
    private val eventsLiveData = MutableLiveData<SingleEvent<Long>>()
    fun getEvents() = eventsLiveData

    override fun onEventClicked() {
        // A click before setGroupId is dropped; setting value directly requires the main thread.
        selectedGroupId?.let { eventId ->
            getEvents().value = SingleEvent(eventId)
            analytics.muteGroup(eventId)
        }
    }

    fun refreshEvents() {
        selectedGroupId?.let { groupId ->
            groupEventRepo.deleteEvent(groupId)
        }

    }

    override fun getProfile(): MutableLiveData<GroupMessagePermissions> {
        return profileLiveData
    }

    override fun setGroupId(groupId: Long) {
        // Only the first id is taken: if a recreated fragment passes 7 after 5, the id stays 5 and
        // no duplicate collectors are launched.
        if (selectedGroupId == null) {
            selectedGroupId = groupId
            userPermissionsInGroup.groupAdminAction(groupId).onEach {
                getProfile().value = it
            }.launchIn(viewModelScope)
            groupEventRepo.start(viewModelScope, groupId)

            groupEventRepo.events.onEach {
                Logger.debug(TAG, "Received ${it.size} Display Items")
                // viewModelScope dispatches on the main thread, so these direct LiveData writes
                // are allowed; for example, three items set emptyStateData to false.
                errorStateData.value = it
                emptyStateData.value = it.isEmpty()
            }.launchIn(viewModelScope)

            groupEventRepo.eventCount.onEach {
                eventCountData.value = it
            }.launchIn(viewModelScope)

        }
    }

    companion object {
        private val TAG = GroupProfileLineupViewModelImpl::class.java.simpleName
    }
}
