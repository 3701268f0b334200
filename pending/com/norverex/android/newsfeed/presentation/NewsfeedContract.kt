package com.norverex.android.newsfeed.presentation

import androidx.lifecycle.j0_2
import kotlinx.coroutines.flow.StateFlow
import newsfeed.NewsfeedAction
import newsfeed.NewsfeedItem

/**
 * State is exposed as StateFlows, so a collector always receives the current value as soon as it
 * subscribes.
 */
interface NewsfeedContract {

    /**
     * Observe latest loaded [NewsfeedItem]s
     *
     * @return [StateFlow] of [List] of [NewsfeedItem]
     */
    fun observeItems(): StateFlow<List<NewsfeedItem>>

    /**
     * Observe loading state
     *
     * @return [StateFlow] of [Boolean]
     */
    fun observeLoading(): StateFlow<Boolean>

    /**
     * Load more [NewsfeedItem]s
     */
    fun loadMore()

    /**
     * Respond to [NewsfeedItem] action based on [NewsfeedAction] type
     * @param action target [NewsfeedAction] to respond on.
     */
    fun onAction(action: NewsfeedAction)

    /**
     * Observe loading errors
     *
     * @return [StateFlow] of [Unit]
     */
    fun observeErrors(): StateFlow<Unit>

    /**
     * Manually refresh newsfeed
     */
    fun refresh()

    /**
     * Respond to a click on a [NewsfeedItem]
     *
     * @param item target [NewsfeedItem] to respond on.
     */
    fun onItemClick(item: NewsfeedItem)

    /**
     * Observe UI state
     *
     * @return [StateFlow] of [UiState]
     */
    fun observeUiState(): StateFlow<UiState>

    /**
     * Observe user-facing error messages.
     */
    fun observeMessages(): j0_2<String>

    /** Exposes the current selection state (if any). */
    fun observeSelection(): StateFlow<FilterItem?>

    /** Select the filter item associated with [index]. */
    fun selectTab(index: Int)

    /** Clear the currently applied filter. */
    fun clearFilters()

    /** Observe which filters are available. */
    fun observeFilters(): StateFlow<List<FilterItem>>

    /**
     * Report when an item is seen
     * @param item target [NewsfeedItem] to send perform analytics action.
     */
    fun onItemSeen(item: NewsfeedItem)

    /** Observe new items count */
    fun observeNewItems(): StateFlow<Int>

    fun retry()

    // Scroll the list to the top
    fun scrollToTop()

    /**
     * Observe current scroll position
     */
    fun observeScrollPosition(): j0_2<Int?>

    /**
     * ItemsLoaded and ItemsUpdated carry each item paired with a Boolean flag rather than a plain
     * item list.
     */
    sealed class NewsfeedEffect {
        class ItemsLoaded(val items: List<Pair<NewsfeedItem, Boolean>>) : NewsfeedEffect()
        class ItemsUpdated(val items: List<Pair<NewsfeedItem, Boolean>>) : NewsfeedEffect()
        // Loading and Dismissed carry no data, so each is a single instance shared by every
        // emission.
        object Loading : NewsfeedEffect()
        object Dismissed : NewsfeedEffect()
    }
}
