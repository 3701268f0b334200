/*
 * Renders group member search: the search term and paged results arrive as flows, and the caller's
 * top bar gets the current term plus a scroll behaviour that the scaffold wires to the list's
 * nested scrolling. The result list picks one of three outcomes on each recomposition: an
 * empty-state panel, a paged list of rows, or nothing. Each member is converted with toStoreItem
 * so the shared ContactableItem row can draw it, and a click reports only the member id back.
 */
package com.norverex.android.ui.group.members

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.norverex.android.StringResources
import com.norverex.android.group.members.presentation.MemberListItem.MemberViewState as MemberItem2
import com.norverex.android.store.presentation.SubscriberViewState
import com.norverex.android.ui.component.EmptyState
import com.norverex.android.ui.theme.secondaryShape
import icons.moderatorIcon
import com.norverex.android.ui.store.ContactableItem
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.util.scrollbar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Shows a caller-provided top bar above a searchable list of group members ([MemberItem2]).
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object SearchMembersScreen {
    @Composable
    fun SearchMembersScreen(
        searchTermStateFlow: StateFlow<TextFieldValue>,
        searchResultsFlow: Flow<PagingData<MemberItem2>>,
        onClickItem: (memberId: Long) -> Unit,
        topBarWithSearch: @Composable (
            searchTerm: TextFieldValue,
            scrollBehaviour: TopAppBarScrollBehavior,
        ) -> Unit,
    ) {
        // collectAsState starts from the StateFlow's current value, so the first frame already has
        // the term without waiting for an emission.
        val searchTerm: TextFieldValue by searchTermStateFlow.collectAsState()
        // The enter-always behaviour hides the top bar on upward scroll and brings it back on any
        // downward scroll; it only reacts because the scaffold's nestedScroll modifier forwards
        // the list's scroll events to it.
        val scrollBehaviour = TopAppBarDefaults.enterAlwaysScrollBehavior()

        Scaffold(
            modifier = Modifier.nestedScroll(scrollBehaviour.nestedScrollConnection),
            topBar = {
                topBarWithSearch(searchTerm, scrollBehaviour)
            },
        ) { innerPadding ->
            MemberSearchResultsList(
                searchTerm = searchTerm,
                pagingDataFlow = searchResultsFlow,
                onClickItem = onClickItem,
                modifier = Modifier.padding(innerPadding),
            )
        }
    }

    @Composable
    private fun MemberSearchResultsList(
        searchTerm: TextFieldValue,
        pagingDataFlow: Flow<PagingData<MemberItem2>>,
        onClickItem: (memberId: Long) -> Unit,
        modifier: Modifier = Modifier,
    ) {
        // Collecting here ties the paging subscription to this composable; reading
        // lazyMembers[index] later also tells Paging which positions are visible so it can load
        // neighbouring pages.
        val lazyMembers: LazyPagingItems<MemberItem2> = pagingDataFlow.collectAsLazyPagingItems()

        when {
            // All three checks are needed: during the first load itemCount is 0 but refresh is
            // Loading, so the empty panel would flash without the refresh check. It is shown only
            // when loading has settled with nothing to page in, whatever the search term is.
            lazyMembers.itemCount == 0 &&
                lazyMembers.loadState.append.endOfPaginationReached &&
                lazyMembers.loadState.refresh is LoadState.NotLoading -> {
                EmptyState(
                    modifier = modifier.testTag("empty_state"),
                    title = stringResource(id = StringResources.emptyMemberSearchTitle),
                    message = stringResource(id = StringResources.emptyMemberSearchBody),
                    vector = moderatorIcon(secondaryShape),
                )
            }
            // When no match is shown and the term is blank or whitespace only, neither branch
            // matches and the content area stays empty.
            searchTerm.text.isNotBlank() -> {
                // The same list state feeds both the LazyColumn and the scrollbar modifier, so the
                // scrollbar follows the actual scroll position.
                val scrollState = rememberLazyListState()
                LazyColumn(
                    modifier = modifier.scrollbar(scrollState, isHorizontal = false),
                    state = scrollState,
                    contentPadding = PaddingValues(top = AppDimens.Spacings.medium),
                    verticalArrangement = Arrangement.spacedBy(space = AppDimens.Gaps.medium),
                ) {
                    items(
                        count = lazyMembers.itemCount,
                        key = lazyMembers.itemKey { it.id },
                    ) { index ->
                        lazyMembers[index]?.let { memberItem ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = AppDimens.Spacings.medium),
                                horizontalArrangement = Arrangement.spacedBy(space = AppDimens.Gaps.medium),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                val storeItem: SubscriberViewState = memberItem.toStoreItem()
                                ContactableItem(
                                    storeItem,
                                    false,
                                    false,
                                    remember(onClickItem) {
                                        { viewState -> onClickItem(viewState.contactableIdentifier.id) }
                                    },
                                    false,
                                    storeItem.info,
                                    storeItem.enabled,
                                )
                            }
                        }
                    }
                    // Show a loading row while further pages can still be appended
                    if (!lazyMembers.loadState.append.endOfPaginationReached) {
                        // A fixed key keeps this trailing row distinct from the member rows, whose
                        // keys are ids.
                        item(key = "AppendProgress") {
                            MemberListViewHolderComposables.viewHolderSlot()
                        }
                    }
                }
            }
        }
    }
}
