/*
 * Shows a full-screen search with a search field and back arrow in the top bar, and a paged list
 * of Subscriber2 entries from SearchViewState below it. Edits to the term go out through
 * onSearchTermChange, and taps go out through onItemClick. When multipleSelection is false,
 * SearchContactable also calls onBack after reporting the tap. ContactableList collects the paging
 * flow and flags each row by whether it appears in selectedList or deselectedList. The system back
 * gesture and the arrow button both call the same onBack.
 */
package com.norverex.android.ui.store

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.norverex.android.R
import com.norverex.android.store.presentation.SearchViewState
import com.norverex.android.store.presentation.Subscriber2
import com.norverex.android.ui.component.SearchView
import com.norverex.android.ui.theme.AppDimens
import kotlinx.coroutines.flow.Flow

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchContactable(
    searchViewState: SearchViewState,
    onSearchTermChange: (TextFieldValue) -> Unit,
    onItemClick: (Subscriber2) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Status bar insets are applied once as padding on the Scaffold, and contentWindowInsets is
    // set to zero below so the content padding does not add them again.
    val entries = WindowInsets.statusBars
    // Intercepts the system back press while this composable is in composition and sends it to the
    // same onBack the arrow button uses.
    BackHandler(onBack = onBack)

    CompositionLocalProvider(
        LocalContentColor.provides(
            LocalContentColor.current,
        ),
    ) {
        // A pinned behavior keeps the bar in place. Its nestedScroll connection, attached to the
        // Scaffold, passes list scrolling to the bar so it can react to scrolled content.
        val searchBarScrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

        // The caller's modifier is chained after the fill, nested scroll and inset padding, so the
        // caller's modifiers wrap the already padded layout.
        Scaffold(
            modifier = Modifier
                .fillMaxWidth()
                .nestedScroll(searchBarScrollBehavior.nestedScrollConnection)
                .padding(entries.asPaddingValues())
                .then(modifier),
            topBar = {
                TopAppBar(
                    title = {
                        SearchView(searchViewState.searchTerm, onSearchTermChange)
                    },
                    navigationIcon = {
                        CompositionLocalProvider(
                            LocalContentAlpha.provides(
                                ContentAlpha.medium,
                            ),
                        ) {
                            IconButton(
                                onClick = onBack,
                                content = {
                                    Icon(
                                        painterResource(id = R.drawable.ic_baseline_arrow_back_24),
                                        contentDescription = null,
                                    )
                                },
                            )
                        }
                    },
                    scrollBehavior = searchBarScrollBehavior,
                )
            },
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
            content = { paddingValues ->
                ContactableList(
                    pagingFlow = searchViewState.recipientList,
                    searchViewState.selectedList,
                    searchViewState.deselectedList,
                    onItemClick = { items ->
                        onItemClick(items)
                        // In single-selection mode picking an item closes the search
                        if (!searchViewState.multipleSelection) {
                            // onItemClick runs first, so the choice is reported before the screen
                            // is closed.
                            onBack()
                        }
                    },
                    searchViewState.multipleSelection,
                    modifier = Modifier.padding(paddingValues),
                )
            },
        )
    }
}

/**
 * Draws the paged rows. The caller passes selectedList, deselectedList and multipleSelection by
 * position, so reordering these parameters would silently swap them.
 */
@Composable
private fun ContactableList(
    pagingFlow: Flow<PagingData<Subscriber2>>,
    selectedList: List<Subscriber2>,
    deselectedList: List<Subscriber2>,
    onItemClick: (Subscriber2) -> Unit,
    multipleSelection: Boolean,
    modifier: Modifier = Modifier,
) {
    // Collects the flow inside composition. Reading itemCount and indexing into lazyPagingItems is
    // what lets the paging library load further pages as rows come into view.
    val lazyPagingItems = pagingFlow.collectAsLazyPagingItems()
    CompositionLocalProvider(
        LocalContentColor.provides(
            MaterialTheme.colorScheme.onSurface,
        ),
    ) {
        LazyColumn(
            Modifier
                .fillMaxWidth()
                .then(modifier),
            contentPadding = PaddingValues(vertical = AppDimens.Paddings.medium),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small),
        ) {
            // Slots whose item is still null get no content. For each loaded row, membership in
            // selectedList is passed as showDivider and membership in deselectedList as
            // highlighted, both found by equals with a linear scan. checked is the same
            // multipleSelection flag for every row.
            items(
                count = lazyPagingItems.itemCount,
                key = lazyPagingItems.itemKey {
                    // Rows are keyed by contactableIdentifier so scroll position and row state
                    // stay with the same entry as pages arrive. LazyColumn throws if two loaded
                    // items share a key, so identifiers must be unique within the list.
                    it.contactableIdentifier
                },
            ) { index ->
                lazyPagingItems[index]?.let { items ->
                    ContactableItem(
                        contactable = items,
                        showDivider = selectedList.contains(items),
                        highlighted = deselectedList.contains(items),
                        onClick = onItemClick,
                        checked = multipleSelection,
                        subtitle = items.info,
                        selectable = items.enabled,
                        modifier = Modifier.padding(
                            horizontal = AppDimens.Paddings.medium,
                            vertical = AppDimens.Paddings.small,
                        ),
                    )
                }
            }
        }
    }
}
