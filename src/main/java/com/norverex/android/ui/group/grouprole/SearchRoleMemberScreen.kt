package com.norverex.android.ui.group.grouprole

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey

import com.norverex.android.StringResources
import com.norverex.android.group.grouprole.presentation.SearchGroupRoleMemberViewState
import com.norverex.android.group.members.presentation.MemberListSource
import com.norverex.android.ui.component.EmptyState
import com.norverex.android.ui.component.SearchView
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.secondaryShape
import com.norverex.android.ui.util.detectBottomReachedScroll
import com.norverex.android.ui.util.thenIf
import com.norverex.android.ui.util.toIdString

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import icons.moderatorIcon

/**
 * A composable function that displays a search result list for group role members.
 * It shows a message if the search has finished without any results, otherwise it displays a list of group role
 * members as long as the search term is not blank.
 *
 * @param searchTerm The search term entered by the user.
 * @param searchResults A flow of paged values representing the search results.
 * @param onClickItem A callback function to be invoked when an item is clicked.
 * @param modifier The modifier to be applied to the composable.
 */
@Composable
private fun GroupRoleMemberSearchResultList(
    searchTerm: TextFieldValue,
    searchResults: Flow<PagingData<SearchGroupRoleMemberViewState>>,
    onClickItem: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    val searchResultItems = searchResults.collectAsLazyPagingItems()
    // All three checks must hold before the empty state is shown, so it never flashes during the
    // first load or while a page is still loading. It is shown even when the search term is blank.
    if (
        searchResultItems.itemCount == 0 &&
        searchResultItems.loadState.append.endOfPaginationReached &&
        searchResultItems.loadState.refresh is LoadState.NotLoading
    ) {
        // Display a message because loading has finished and there are no items in the search result list.
        EmptyState(
            modifier = modifier.testTag("empty_state"),
            title = stringResource(StringResources.searchRoleMemberEmptyTitle),
            message = stringResource(StringResources.searchRoleMemberEmptySubtitle),
            vector = moderatorIcon(secondaryShape),
        )
    } else if (searchTerm.text.isNotBlank()) {
        // This list state lives only inside this branch. When the empty state replaces the list or
        // the term becomes blank, the state is dropped and the scroll position starts at the top
        // again.
        val lazyListState = rememberLazyListState()
        LazyColumn(
            state = lazyListState,
            contentPadding = PaddingValues(
                top = AppDimens.Spacings.medium,
            ),
            verticalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
            modifier = modifier.detectBottomReachedScroll(lazyListState, false),
        ) {
            items(
                count = searchResultItems.itemCount,
                key = searchResultItems.itemKey { it.id },
            ) { index ->
                val item = searchResultItems[index]
                // Paging can return null for a slot that has not loaded yet. Such slots render
                // nothing, not a placeholder row.
                if (item != null) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The lambda is remembered per onClickItem so it stays the same instance
                        // across recompositions. It passes on only the member id, not the whole
                        // view state.
                        MemberItem(
                            viewState = item,
                            onClick = remember(onClickItem) {
                                { viewState: SearchGroupRoleMemberViewState -> onClickItem(viewState.id) }
                            },
                            alreadyHasRole = item.alreadyHasRole,
                        )
                    }
                }
            }

            // Display a progress indicator at the bottom of the list while more items can be appended.
            if (!searchResultItems.loadState.append.endOfPaginationReached) {
                // This is a String key, so it can never collide with the Long member ids used as
                // item keys above.
                item(
                    key = "AppendProgress",
                ) {
                    SearchRoleMemberComposables.listItemLambda(this)
                }
            }
        }
    }
}

/**
 * Composable function that represents a member item.
 *
 * @param viewState The state of the member item.
 * @param onClick The callback to be invoked when the member item is clicked.
 * @param alreadyHasRole Whether the member already has the role.
 * @param modifier The modifier to be applied to the member item.
 */
@Composable
private fun MemberItem(
    viewState: SearchGroupRoleMemberViewState,
    onClick: ((SearchGroupRoleMemberViewState) -> Unit)?,
    alreadyHasRole: Boolean,
    modifier: Modifier = Modifier,
) {
    // Members who already hold the role are drawn at disabled alpha. Everyone else keeps the
    // surrounding content alpha.
    val alpha = if (alreadyHasRole) {
        ContentAlpha.disabled
    } else {
        LocalContentAlpha.current
    }
    // The click handler is only attached when the member lacks the role and a callback exists.
    // Members who already hold the role cannot be selected.
    ListItem(
        modifier = Modifier
            .thenIf(
                !alreadyHasRole && (onClick != null),
                Modifier
                    .clickable {
                        // The safe call is still needed because onClick has a nullable type, even
                        // though thenIf has already checked it.
                        onClick?.invoke(viewState)
                    }
                    .alpha(alpha),
            )
            .fillMaxWidth()
            .then(modifier),
        leadingContent = {
            Avatar(
                modifier = Modifier.alpha(alpha),
                size = AppDimens.ComponentSizes.listItemHeight,
                id = viewState.id,
                isFemale = false,
                avatarUrl = viewState.avatarUrl,
                statusCode = viewState.onlineState,
            )
        },
        headlineContent = {
            Text(
                text = viewState.name,
                modifier = Modifier.alpha(alpha),
            )
        },
        supportingContent = {
            if (viewState.alreadyHasRole) {
                // The italic label takes the place of the id line for members who already hold the
                // role.
                Text(
                    text = stringResource(StringResources.alreadyHasRole),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontStyle = FontStyle.Italic,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // The id is shown at medium alpha so it reads as secondary to the name.
                Text(
                    text = viewState.id.toIdString(),
                    modifier = Modifier.alpha(alpha = ContentAlpha.medium),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        },
    )
}

/**
 * Displays a search screen for group role members.
 *
 * @param searchMembersViewModel The view model used to manage the state of the search screen.
 * @param onBack A callback function that is called when the user presses the back button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchGroupRoleMemberScreen(
    searchMembersViewModel: MemberListSource<SearchGroupRoleMemberViewState>,
    onBack: () -> Unit,
) {
    // System back takes the same path as the navigation icon.
    BackHandler(onBack = onBack)
    // A clicked member is passed to the view model first and the screen is left afterwards.
    // Swapping this order would run onBack before the view model sees the id.
    SearchMembersScreen(
        searchTermStateFlow = searchMembersViewModel.searchState,
        searchResultsFlow = searchMembersViewModel.resultsFlow,
        onClickItem = { id ->
            searchMembersViewModel.deselectMember(id)
            onBack()
        },
        topBarWithSearch = { searchTerm, scrollBehavior ->
            TopAppBar(
                title = {
                    val focusRequester = remember { FocusRequester() }
                    SearchView(
                        searchTerm = searchTerm,
                        onSearchTermChange = { searchMembersViewModel.setSearchTerm(it.text) },
                        modifier = Modifier.focusRequester(focusRequester),
                        label = { Text(text = stringResource(StringResources.searchRoleMemberHint)) },
                    )
                    LaunchedEffect(Unit) {
                        // Request focus to the search term text field when it appears
                        focusRequester.requestFocus()
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) { SearchRoleMemberComposables.iconLambda() }
                },
                scrollBehavior = scrollBehavior,
            )
        },
    )
}

/**
 * Displays the search screen with the search UI and results.
 *
 * @param searchTermStateFlow The flow representing the current search term state.
 * @param searchResultsFlow The flow representing the search results.
 * @param onClickItem The callback invoked when an item in the search results is clicked.
 * @param topBarWithSearch The composable function representing the top bar with search UI.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchMembersScreen(
    searchTermStateFlow: StateFlow<TextFieldValue>,
    searchResultsFlow: Flow<PagingData<SearchGroupRoleMemberViewState>>,
    onClickItem: (Long) -> Unit,
    topBarWithSearch: @Composable (TextFieldValue, TopAppBarScrollBehavior) -> Unit,
) {
    val searchTerm by searchTermStateFlow.collectAsState()
    // The pinned behavior keeps the top bar in place. The nestedScroll connection below still lets
    // the bar react to the list being scrolled.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            topBarWithSearch(searchTerm, scrollBehavior)
        },
    ) {
        // The Scaffold padding keeps the list and the empty state below the top bar.
        GroupRoleMemberSearchResultList(
            searchTerm = searchTerm,
            searchResults = searchResultsFlow,
            onClickItem = onClickItem,
            modifier = Modifier.padding(it),
        )
    }
}
