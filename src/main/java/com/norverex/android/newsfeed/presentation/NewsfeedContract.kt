package com.norverex.android.newsfeed.presentation

import androidx.lifecycle.LiveData
import app.newsfeed.Feed
import app.newsfeed.FeedType
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.flow.StateFlow

/**
 * State is exposed as StateFlows, so a collector always receives the current value as soon as it
 * subscribes.
 */
interface NewsfeedContract {

    /** The feed type shown (its tab). */
    val uiFilter: StateFlow<FeedType>

    /** Whether the clear-all confirmation is shown. */
    val clearConfirmationVisible: StateFlow<Boolean>

    /** Links to open, one event each. */
    val navigateTo: LiveData<SingleEvent<String>>

    /** Back with nothing selected: the screen closes. */
    val scrollAction: LiveData<SingleEvent<Unit>>

    /**
     * Observe UI state
     */
    val uiState: StateFlow<UiState>

    /** Unread counts of the subscriber and the global feed. */
    val unreadCount: StateFlow<Int>
    val unseenCount: StateFlow<Int>

    /** Whether any item is selected. */
    val selectionModeActive: StateFlow<Boolean>

    /** Whether the shown feed has items to clear. */
    val clearingEnabled: StateFlow<Boolean>

    /**
     * Report when an item is seen
     */
    fun onItemSeen(feed: Feed)

    /** Clear the shown feed. */
    fun clearAll()

    /** Leave selection mode, or close. */
    fun onBackPressed()

    /** Show the feed of [filter]. */
    fun setFilterBy(filter: FeedType)

    /** Remove the selected items, or ask to clear all. */
    fun onClearClicked()

    /**
     * Respond to a click on an item
     */
    fun onItemClick(feed: Feed)

    /**
     * Manually refresh newsfeed
     */
    fun refresh()

    fun dismissClearDialog()

    /** Select or unselect the item at [position]. */
    fun toggleSelection(position: Int)

    /**
     * Updating and Items carry each item paired with its selection flag rather than a plain
     * item list.
     */
    sealed class UiState {
        class Items(val items: List<Pair<Feed, Boolean>>) : UiState()
        class Updating(val items: List<Pair<Feed, Boolean>>) : UiState()
        // Loading and Error carry no data, so each is a single instance shared by every
        // emission.
        object Error : UiState()
        object Loading : UiState()
    }
}
