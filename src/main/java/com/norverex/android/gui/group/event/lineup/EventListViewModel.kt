/*
 * Contract for an event list screen, adding to the adapter's click callbacks the list's count,
 * empty, loading, error and selection state as LiveData, plus a request to populate events by id.
 */
package com.norverex.android.gui.group.event.lineup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.gui.group.event.lineup.adapter.EventListAdapter
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import lineupitems.ListItem

interface EventListViewModel : EventListAdapter {
    val eventCount: LiveData<Int>
    val requestState: LiveData<UnitEvent>
    fun requestEventsIfNeeded(eventIds: List<Long>)

    val isEmpty: LiveData<Boolean>
    val eventSelected: LiveData<SingleEvent<GroupEvent>>
    val loadingState: MutableLiveData<Boolean>
    val errorState: LiveData<List<ListItem>>
}
