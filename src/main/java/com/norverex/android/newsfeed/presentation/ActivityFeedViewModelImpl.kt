/*
 * Drives a news feed screen: the feed type in uiFilter picks which repository feeds and sync state
 * are observed, and the two are combined into uiState as pairs of a feed and a selection flag.
 * Selection, clearing and back handling read and rewrite uiState, and selectionModeActive and
 * clearingEnabled are derived from it. Dialog visibility lives in clearConfirmationVisible, while
 * one-shot navigation and scroll events go out through LiveData wrapped in SingleEvent. Repository
 * writes for clearing and removal use the current filter value.
 */
package com.norverex.android.newsfeed.presentation

import app.analytics.InfoSheetCallbacks
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.model.newsfeed.NewsFeedRepository
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.newsfeed.Feed
import app.newsfeed.FeedType

@OptIn(ExperimentalCoroutinesApi::class)
class ActivityFeedViewModelImpl(
    private val repository: NewsFeedRepository,
    private val analytics: InfoSheetCallbacks,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), NewsfeedContract {

    /**
     * Starts at Global, but init replaces it with Subscriber; every filtered flow below restarts
     * from the latest value through flatMapLatest.
     */
    override val uiFilter: MutableStateFlow<FeedType> = MutableStateFlow(FeedType.Global)

    override val clearConfirmationVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val navigateTo: MutableLiveData<SingleEvent<String>> = MutableLiveData()

    override val scrollAction: MutableLiveData<SingleEvent<Unit>> = MutableLiveData()

    // Feeds of the currently selected type
    private val notifications: StateFlow<List<Feed>> =
        uiFilter
            .flatMapLatest { filter ->
                repository.observeState().map { list ->
                    list.map { it.feed }.filter { it.feedType == filter }
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    /**
     * Each filter change cancels the previous observeFeed collection and starts a new one for the
     * new type.
     */
    private val syncState: Flow<NewsFeedRepository.SyncState> =
        uiFilter.flatMapLatest { filter -> repository.observeFeed(filter) }

    override val uiState: MutableStateFlow<NewsfeedContract.UiState> =
        MutableStateFlow(NewsfeedContract.UiState.Loading)

    override val unreadCount: StateFlow<Int> =
        repository.observeStatus().stateIn(viewModelScope, SharingStarted.WhileSubscribed(), 0)

    override val unseenCount: StateFlow<Int> =
        repository.observeItems().stateIn(viewModelScope, SharingStarted.WhileSubscribed(), 0)

    /**
     * Rebuilds uiState whenever either the filtered list or the sync state emits. Every rebuild
     * marks all items unselected, so any new emission drops the current selection, and the Init
     * and Error states carry no items at all.
     */
    private var collectJob: Job? = viewModelScope.launch {
        combine(notifications, syncState) { items, state ->
            val feedItems = items.map { it to false }

            uiState.value = when (state) {
                NewsFeedRepository.SyncState.Init -> NewsfeedContract.UiState.Loading
                NewsFeedRepository.SyncState.Error -> NewsfeedContract.UiState.Error
                NewsFeedRepository.SyncState.Updating -> NewsfeedContract.UiState.Updating(feedItems)
                NewsFeedRepository.SyncState.Success -> NewsfeedContract.UiState.Items(feedItems)
            }
        }.collect()
    }

    init {
        uiFilter.value = FeedType.Subscriber

        analytics.filterBy("news_feed")
    }

    /**
     * True only while uiState is Items and at least one pair has its flag set; an Updating state
     * never counts, even when it holds items.
     */
    override val selectionModeActive: StateFlow<Boolean> =
        uiState
            .mapLatest { state ->
                (state as? NewsfeedContract.UiState.Items)?.items?.any { it.second } ?: false
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    /**
     * Enabled only for a non-empty Items state; for example, Updating with three feeds still gives
     * false.
     */
    override val clearingEnabled: StateFlow<Boolean> =
        uiState
            .mapLatest { state ->
                (state as? NewsfeedContract.UiState.Items)?.items?.isNotEmpty() ?: false
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    // A seen item is marked read (the screen reports each item it shows)
    override fun onItemSeen(feed: Feed) {
        repository.setNextFetchTime(feed.id)
    }

    override fun clearAll() {
        // Asks the repository to act on the feeds of the current filter, then hides the
        // confirmation dialog.
        repository.fetchFeed(uiFilter.value)
        clearConfirmationVisible.value = false
    }

    // Leaves selection mode if it is active, otherwise emits a scroll event
    override fun onBackPressed() {
        if (selectionModeActive.value) {
            // Clears every flag by emitting a fresh Items list, which makes selectionModeActive
            // turn false.
            val items = (uiState.value as? NewsfeedContract.UiState.Items)?.items
            if (items != null) {
                uiState.value = NewsfeedContract.UiState.Items(items.map { it.copy(second = false) })
            }
        } else {
            scrollAction.value = SingleEvent(Unit)
        }
    }

    override fun setFilterBy(filter: FeedType) {
        // StateFlow already ignores an equal value; any real change restarts the filtered feed and
        // sync flows.
        if (uiFilter.value != filter) {
            uiFilter.value = filter
        }
    }

    // Removes the selected feeds in selection mode, otherwise asks to confirm clearing all of them
    override fun onClearClicked() {
        if (selectionModeActive.value) {
            // Collects the ids of flagged feeds; for pairs (A, true), (B, false), (C, true) the
            // ids of A and C are passed along with the current filter.
            val selectedIds = (uiState.value as? NewsfeedContract.UiState.Items)?.items
                ?.filter { it.second }
                ?.map { it.first.id }
                ?: emptyList()
            repository.storeItems(uiFilter.value, selectedIds)
        } else {
            clearConfirmationVisible.value = true
        }
    }

    // A clicked item opens its link
    override fun onItemClick(feed: Feed) {
        analytics.unpinItem(feed.analyticsId)
        feed.linkUrl?.let {
            // postValue hands the link to the main thread; a feed without a link is only reported
            // to analytics.
            navigateTo.postValue(SingleEvent(it))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The combine collection runs in viewModelScope; this cancels that job explicitly when the
        // ViewModel is cleared.
        collectJob?.cancel()
    }

    override fun refresh() {
        // The refresh runs on the injected dispatcher rather than the caller's thread; its
        // progress reaches the screen through syncState.
        viewModelScope.launch(ioDispatcher) {
            repository.refresh()
        }
    }

    override fun dismissClearDialog() {
        clearConfirmationVisible.value = false
    }

    override fun toggleSelection(position: Int) {
        val items = (uiState.value as? NewsfeedContract.UiState.Items)?.items
        if (items != null) {
            // position must be a valid index into the current Items list, or this lookup throws.
            // The flag at that position is flipped and the list is assigned back to uiState inside
            // a new Items.
            val item = items[position]
            (items as MutableList<Pair<Feed, Boolean>>)[position] = item.copy(second = !item.second)
            uiState.value = NewsfeedContract.UiState.Items(items)
        }
    }
}
