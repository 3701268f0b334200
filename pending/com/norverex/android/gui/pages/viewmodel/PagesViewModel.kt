package com.norverex.android.gui.pages.viewmodel

import androidx.lifecycle.LiveData
import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.InvalidationRule
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.pages.nested.PagesNestedSource
import kotlinx.coroutines.flow.m0_2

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
    val items: LiveData<*>

    /**
     * Optional loading state
     */
    val loadingState: LiveData<*>

    /**
     * Optional error state
     */
    val errorState: LiveData<Boolean>

    /**
     * Optional empty state/message
     */
    val emptyState: LiveData<Boolean>

    /**
     * Sort model
     */
    val sortState: LanguageRegistry.Language

    /**
     * Paging events
     */
    val eventsFlow: m0_2<*>
    val pagingState: LiveData<*>

    /**
     * Entries are selected and deselected by Long id, but the selection is exposed as a String.
     */
    val selectedIdState: LiveData<String>
    fun selectEntry(entryId: Long)
    fun deselectEntry(entryId: Long)

    /**
     * Title
     */
    val titleState: LiveData<Int>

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
    suspend fun updateEventListState(groupEventId: Long, currentlyOnMyList: Boolean)
}
