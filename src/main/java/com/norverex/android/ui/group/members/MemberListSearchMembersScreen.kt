/*
 * Builds the member search screen by passing the view model's search state and result flows to
 * SearchMembersScreen.SearchMembersScreen and supplying a top bar built from MembersListTopAppBar.
 * Typing in the SearchView shown as the collapsed title sends the new text to setSearchTerm. The
 * expanded title shows the collected searchTerm as one faded, ellipsized line. Clicking a result
 * calls deselectMember, and the back arrow calls goBack on the navigator.
 */
package com.norverex.android.ui.group.members

import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextOverflow
import com.norverex.android.group.members.presentation.MemberListViewModel
import com.norverex.android.group.members.presentation.MembersNavigator
import com.norverex.android.ui.component.SearchView
import com.norverex.android.ui.theme.AppDimens

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MemberListSearchMembersScreen(
    navigationViewModel: MembersNavigator,
    memberListSearchMembersViewModel: MemberListViewModel,
) {
    // Collecting the flow as Compose state makes the expanded title recompose each time the term
    // changes. collectAsState with no initial value reads the flow's current value first, which
    // needs searchStateFlow to be a StateFlow.
    val searchTerm by memberListSearchMembersViewModel
        .searchStateFlow
        .collectAsState()

    // The inner screen hands topBarWithSearch a search field state and a scroll behavior. The
    // field state feeds the SearchView, and the scroll behavior goes on to both bars inside
    // MembersListTopAppBar.
    SearchMembersScreen.SearchMembersScreen(
        searchTermStateFlow = memberListSearchMembersViewModel.searchState,
        searchResultsFlow = memberListSearchMembersViewModel.resultsFlow,
        onClickItem = memberListSearchMembersViewModel::deselectMember,
        topBarWithSearch = { searchTermState, scrollBehavior ->
            MembersListTopAppBar(
                collapsedTitle = {
                    val focusRequester = remember { FocusRequester() }

                    SearchView(
                        searchTerm = searchTermState,
                        onSearchTermChange = { newSearchTerm ->
                            memberListSearchMembersViewModel.setSearchTerm(newSearchTerm.text)
                        },
                        modifier = Modifier.focusRequester(focusRequester),
                        label = {
                            Icon(imageVector = Icons.Filled.Search, contentDescription = null)
                        },
                    )
                    // Focus the search field as soon as the screen is shown
                    LaunchedEffect(Unit) {
                        // Because the effect is keyed on Unit, it runs once when the title enters
                        // composition, not on every recomposition. The remembered requester is the
                        // same instance attached to the SearchView, so the request reaches that
                        // field.
                        focusRequester.requestFocus()
                    }
                },
                expandedTitle = {
                    Text(
                        text = searchTerm,
                        modifier = Modifier.alpha(ContentAlpha.medium)
                            .padding(vertical = AppDimens.Spacings.small),
                        style = MaterialTheme.typography.titleLarge,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                },
                navigationIcon = {
                    IconButton(
                        onClick = { navigationViewModel.goBack() },
                        content = {
                            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                        },
                    )
                },
                scrollBehavior = scrollBehavior,
            )
        }
    )
}
