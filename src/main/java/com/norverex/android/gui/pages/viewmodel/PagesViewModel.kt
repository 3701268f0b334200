package com.norverex.android.gui.pages.viewmodel

import androidx.lifecycle.LiveData
import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.InvalidationRule
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.pages.nested.PagesNestedSource
import androidx.paging.PagedList
import app.pages.display.DisplayItem
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.pages.PageViewState
import kotlinx.coroutines.flow.StateFlow

/**
 * The public interface of the page view model
 */
interface PagesViewModel {
    /**
     * Data set changes notifications
     */
    fun onPageRefreshed(elementId: ElementId, rule: InvalidationRule)

    /**
     * Takes the same element and rule arguments as onPageRefreshed.
     */
    fun onPageInvalidated(elementId: ElementId, rule: InvalidationRule)

    /**
     * The entire list of items to be displayed for the current page
     */
    val items: LiveData<SingleEvent<ContactableIdentifier>>

    /**
     * Optional loading state
     */
    val loadingState: LiveData<UnitEvent>

    /**
     * Optional error state
     */
    val errorState: LiveData<UnitEvent>

    /**
     * Optional empty state/message
     */
    val emptyState: LiveData<UnitEvent>

    /**
     * Sort model
     */
    val sortState: LanguageRegistry.Language

    /**
     * Paging events
     */
    val eventsFlow: StateFlow<PageViewState>
    val pagingState: LiveData<SingleEvent<Int>>

    /**
     * Entries are selected and deselected by Long id; the selection state carries only the event.
     */
    val selectedIdState: LiveData<UnitEvent>
    fun selectEntry(entryId: Long)
    fun deselectEntry(entryId: Long)

    /**
     * Title
     */
    val titleState: LiveData<StatefulResource<PagedList<DisplayItem>?>>

    /**
     * Sub pages/tabs
     */
    val nestedPages: PagesNestedSource

    /**
     * The callbacks for user actions
     */
    val pageActions: PageActions

    /**
     * Updates whether the group event is on the user's list
     */
    suspend fun updateEventListState(groupEventId: Long, currentlyOnMyList: Boolean): Boolean
}
