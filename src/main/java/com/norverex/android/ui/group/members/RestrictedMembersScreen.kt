/*
 * Renders a group's restricted members as a Compose screen: a top bar showing either a title or a
 * search field, the group name and tab chips, over a paged member list. Every part reads one
 * membersState snapshot collected from viewModel.membersFlow, so a change to searchBarIsOpen,
 * searchTerm or selectedTab recomposes the bar and the body together. RestrictedMembersList
 * chooses between an empty view and a LazyColumn by reading the paging load states, then draws
 * items from viewModel.viewState. RestrictedEmptyState checks the search term before the selected
 * tab to pick which empty message to show.
 */
package com.norverex.android.ui.group.members

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.norverex.android.DrawableResources
import com.norverex.android.StringResources
import com.norverex.android.group.members.presentation.MemberListItem
import com.norverex.android.group.members.presentation.MembersNavigator
import com.norverex.android.group.members.presentation.MembersViewModel
import com.norverex.android.group.members.presentation.RestrictedScreenViewState.RestrictedTab
import com.norverex.android.ui.component.EmptyState
import com.norverex.android.ui.component.SearchView
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.scrollbar
import icons.moderatorIcon
import kotlinx.coroutines.flow.Flow

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RestrictedMembersScreen(
    navigationViewModel: MembersNavigator,
    viewModel: MembersViewModel
) {
    // collectAsState with no initial value works only on a StateFlow, so membersState always has a
    // current value, and each emission recomposes every lambda below that reads it.
    val membersState by viewModel.membersFlow.collectAsState()

    // Enabled only while the search bar is open, so the system back gesture closes search through
    // viewModel.isSearching and its result is ignored; when the bar is closed, back falls through
    // to the default handler.
    BackHandler(enabled = membersState.searchBarIsOpen) {
        viewModel.isSearching()
    }

    // The behavior's nestedScrollConnection is attached to the Scaffold, so scroll events from the
    // list in the body reach the same behavior passed to MembersListTopAppBar below.
    val searchBarScrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

    Scaffold(
        modifier = Modifier.nestedScroll(searchBarScrollBehavior.nestedScrollConnection),
        topBar = {
            MembersListTopAppBar(
                collapsedTitle = {
                    if (membersState.searchBarIsOpen) {
                        // The requester lives only while this branch is composed, so a new one is
                        // made each time the search bar is reopened.
                        val focusRequester = remember { FocusRequester() }
                        // Only the text of each new term is forwarded to setSearchQuery; the field
                        // shows whatever membersState.searchTerm holds after that round trip.
                        SearchView(
                            searchTerm = membersState.searchTerm,
                            onSearchTermChange = { newSearchTerm ->
                                viewModel.setSearchQuery(newSearchTerm.text)
                            },
                            modifier = Modifier.focusRequester(focusRequester),
                            label = { Icon(Icons.Default.Search, contentDescription = null) }
                        )
                        // Running the focus request in an effect keyed on Unit makes it happen
                        // once per opening, after SearchView has attached focusRequester; asking
                        // an unattached FocusRequester for focus throws.
                        LaunchedEffect(Unit) {
                            focusRequester.requestFocus()
                        }
                    } else {
                        Text(text = stringResource(StringResources.restrictedMembersTitle), maxLines = 1)
                    }
                },
                expandedTitle = {
                    Column {
                        // Only the group name gets the smaller body style and the medium-alpha
                        // colour; FilterRow sits outside this provider and keeps the inherited
                        // style.
                        CompositionLocalProvider(
                            LocalTextStyle provides MaterialTheme.typography.bodyMedium,
                            LocalContentColor provides LocalContentColor.current.copy(alpha = ContentAlpha.medium)
                        ) {
                            GroupNameWithVerificationIcon(membersState.groupName, membersState.verification)
                        }
                        FilterRow(membersState.selectedTab, viewModel.onRemoveMember)
                    }
                },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            // Back closes the search bar first, then leaves the screen
                            if (!viewModel.isSearching()) {
                                navigationViewModel.goBack()
                            }
                        }
                    ) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    if (!membersState.searchBarIsOpen) {
                        IconButton(onClick = viewModel::onScrolledToEnd) {
                            Icon(Icons.Default.Search, contentDescription = null)
                        }
                    }
                },
                scrollBehavior = searchBarScrollBehavior
            )
        }
    ) { paddingValues ->
        if (!membersState.searchBarIsOpen || membersState.searchTerm.text.isNotBlank()) {
            // The list is drawn only when search is closed or the term has non-blank text, so
            // opening search leaves the body empty until something is typed; a term of three
            // spaces still hides it.
            RestrictedMembersList(
                members = viewModel.viewState,
                onMemberClick = viewModel.onClickMemberItem,
                modifier = Modifier.padding(paddingValues),
                emptyContent = {
                    RestrictedEmptyState(membersState.selectedTab, membersState.searchTerm.text)
                }
            )
        }
    }
}

@Composable
private fun RestrictedMembersList(
    modifier: Modifier = Modifier,
    members: Flow<PagingData<MemberListItem.MemberViewState>>,
    emptyContent: @Composable BoxScope.() -> Unit,
    onMemberClick: (Long) -> Unit
) {
    // Reading lazyPaging[index] below both returns the loaded item and tells paging which position
    // is in view, which drives loading of further pages.
    val lazyPaging = members.collectAsLazyPagingItems()

    // Empty content is shown only once loading has finished without any items
    if (lazyPaging.itemCount == 0 &&
        lazyPaging.loadState.append.endOfPaginationReached &&
        lazyPaging.loadState.refresh is LoadState.NotLoading
    ) {
        // The full-size Box gives emptyContent a BoxScope, so RestrictedEmptyState can centre
        // itself with align.
        Box(modifier = modifier.fillMaxSize()) {
            emptyContent()
        }
    } else {
        // The same listState goes to the scrollbar modifier and the LazyColumn, so the scrollbar
        // tracks the real scroll position.
        val listState = rememberLazyListState()
        LazyColumn(
            modifier = modifier.scrollbar(listState, isHorizontal = false),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.tiny)
        ) {
            // This zero-size leading item gives spacedBy one slot to fill, which places one tiny
            // gap above the first member.
            item {
                Spacer(modifier = Modifier)
            }
            // Keys come from member.id, so member ids must be unique across loaded pages, because
            // LazyColumn rejects duplicate keys; positions whose item is not loaded yet draw
            // nothing.
            items(
                count = lazyPaging.itemCount,
                key = lazyPaging.itemKey { member ->
                    member.id
                }
            ) { index ->
                lazyPaging[index]?.let { nonNullItem ->
                    MemberItem(
                        displayItem = nonNullItem,
                        modifier = Modifier
                            .padding(horizontal = AppDimens.Spacings.large)
                            .clickable { onMemberClick.invoke(nonNullItem.id) }
                    )
                }
            }
            // The progress row stays at the end of the list until paging reports that there are no
            // more pages; its String key cannot clash with the Long member ids.
            if (!lazyPaging.loadState.append.endOfPaginationReached) {
                item(
                    key = "AppendProgress"
                ) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FilterRow(
    selectedTab: RestrictedTab,
    onTabSelected: (RestrictedTab) -> Unit
) {
    // Horizontal scrolling lets the chips run past the width of the bar instead of being squeezed.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // One chip is drawn for each RestrictedTab constant, in declaration order, so any new
        // constant needs a userFacingTextResource to be shown here.
        for (tabType in RestrictedTab.values()) {
            val selected = selectedTab == tabType
            FilterChip(
                selected = selected,
                onClick = { onTabSelected(tabType) },
                label = { Text(text = stringResource(id = tabType.userFacingTextResource)) },
                leadingIcon = if (selected) {
                    { Icon(Icons.Default.Check, contentDescription = null) }
                } else {
                    // A null leading icon means only the selected chip shows the check mark.
                    null
                }
            )
        }
    }
}

@Composable
private fun BoxScope.RestrictedEmptyState(
    selectedTab: RestrictedTab,
    searchTerm: String
) {
    // Modifier.align comes from the BoxScope receiver; one centred modifier is shared by every
    // branch.
    val modifier = Modifier.align(Alignment.Center)
    // Branches are tried in order; a blank term with any tab other than SILENCED or BANNED reaches
    // the empty else and draws nothing.
    when {
        // The search term is checked first, so a non-blank term shows the no-results message
        // whichever tab is selected.
        searchTerm.isNotBlank() -> {
            EmptyState(
                modifier = modifier,
                title = stringResource(StringResources.noSearchResultsTitle),
                message = stringResource(StringResources.noSearchResultsSubtitle),
                vector = moderatorIcon(ThemeAccessors.secondaryShape)
            )
        }
        // The silenced and banned cases share the title and illustration and differ only in their
        // message.
        selectedTab == RestrictedTab.SILENCED -> {
            EmptyState(
                modifier = modifier,
                title = stringResource(StringResources.noRestrictedMembersTitle),
                message = stringResource(StringResources.noSilencedMembers),
                iconRes = DrawableResources.restrictedEmptyIllustration
            )
        }
        // Reached only with a blank search term, since any typed term was handled by the first
        // branch.
        selectedTab == RestrictedTab.BANNED -> {
            EmptyState(
                modifier = modifier,
                title = stringResource(StringResources.noRestrictedMembersTitle),
                message = stringResource(StringResources.noBannedMembers),
                iconRes = DrawableResources.restrictedEmptyIllustration
            )
        }
        else -> {}
    }
}
