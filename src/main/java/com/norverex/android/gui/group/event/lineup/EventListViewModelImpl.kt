/*
 * Implements the event list contract with one MutableLiveData per piece of state. Each is exposed
 * read-only through the interface and writable through the extra Data properties, so other code
 * can push count, empty, error and request states. The click callbacks are final: a click
 * publishes the event as a one-shot selection, an id click toggles the repo filter, and a long
 * click does nothing. Loading starts true and the count starts at 0, while the other values stay
 * unset until written.
 */
package com.norverex.android.gui.group.event.lineup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.groupevents.GroupEventStore
import com.norverex.android.gui.group.event.lineup.repo.EventListRepo
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import lineupitems.ListItem
import kotlinx.coroutines.launch

open class EventListViewModelImpl(application: Application,
                                  private val groupEventListRepo: EventListRepo,
                                  private val groupEventInteractor: GroupEventStore): AndroidViewModel(application), EventListViewModel {

    private val requestStateLiveData = MutableLiveData<UnitEvent>()
    private val eventCountLiveData = MutableLiveData(0)
    private val eventSelectedLiveData = MutableLiveData<SingleEvent<GroupEvent>>()
    private val errorStateLiveData = MutableLiveData<List<ListItem>>()
    private val emptySateLiveData = MutableLiveData<Boolean>()
    private val loadingStateLiveData = MutableLiveData<Boolean>(true)
    override val requestState: LiveData<UnitEvent>
        get() = requestStateLiveData

    override val eventCount: LiveData<Int>
        get() = eventCountLiveData

    /**
     * populateEvents runs in viewModelScope, so a request still pending is cancelled when the view
     * model is cleared. Each call starts its own coroutine.
     */
    final override fun requestEventsIfNeeded(eventIds: List<Long>) {
        viewModelScope.launch {
            groupEventInteractor.populateEvents(eventIds)
        }
    }

    final override fun onEventLongClicked(item: GroupEvent) {
    }

    final override fun onEventClicked(item: GroupEvent) {
        // Wrapping the event in SingleEvent lets observers act on a selection once rather than
        // again after resubscribing.
        eventSelectedLiveData.value = SingleEvent(item)
    }

    override val isEmpty: LiveData<Boolean>
        get() = emptySateLiveData

    final override fun onEventIdClicked(id: Long) {
        groupEventListRepo.toggleFilter(id)
    }


    override val eventSelected: LiveData<SingleEvent<GroupEvent>>
        get() = eventSelectedLiveData

    /**
     * Returns the same object as requestState, typed as mutable so callers can post to it.
     */
    val requestStateData: MutableLiveData<UnitEvent>
        get() = requestStateLiveData

    val eventCountData: MutableLiveData<Int>
        get() = eventCountLiveData

    val errorStateData: MutableLiveData<List<ListItem>>
        get() = errorStateLiveData

    val emptyStateData: MutableLiveData<Boolean>
        get() = emptySateLiveData

    /**
     * The same backing object is exposed as mutable through the interface itself, so observers of
     * the list can also set the loading flag.
     */
    final override val loadingState: MutableLiveData<Boolean>
        get() = loadingStateLiveData

    override val errorState: LiveData<List<ListItem>>
        get() = errorStateLiveData
}
