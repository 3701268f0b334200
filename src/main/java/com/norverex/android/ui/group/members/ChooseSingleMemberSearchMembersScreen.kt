/*
 * Shows a member search screen driven by a MemberListSource: its search term state and results
 * flows go to SearchMembersScreen.SearchMembersScreen, which draws the results and calls back with
 * the current term state and scroll behavior to build the top bar. Each edit in the bar's search
 * field sends the field's text to setSearchTerm, and the shown term is read back from searchState.
 * Both the system back action and the bar's back icon call onBack.
 */
package com.norverex.android.ui.group.members

import androidx.activity.compose.BackHandler
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import com.norverex.android.R
import com.norverex.android.group.members.presentation.MemberListItem
import com.norverex.android.group.members.presentation.MemberListSource
import com.norverex.android.ui.component.SearchView
import com.norverex.android.ui.theme.secondaryShape
import com.norverex.android.ui.util.mirroredOnRtl
import icons.backIcon

/**
 * The opt-in is required because TopAppBar and its scroll behavior are experimental Material3
 * APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChooseSingleMemberSearchMembersScreen(
    searchMembersViewModel: MemberListSource<MemberListItem.MemberViewState>,
    onBack: () -> Unit,
) {
    // Route the system back action to onBack
    BackHandler(onBack = onBack)

    // Tapping a result passes that item to the source's deselectMember through a method reference;
    // the passed scrollBehavior links the bar to scrolling of the results.
    SearchMembersScreen.SearchMembersScreen(
        searchTermStateFlow = searchMembersViewModel.searchState,
        searchResultsFlow = searchMembersViewModel.resultsFlow,
        onClickItem = searchMembersViewModel::deselectMember,
        topBarWithSearch = { searchTermState, scrollBehavior ->
            TopAppBar(
                title = {
                    val focusRequester = remember { FocusRequester() }
                    SearchView(
                        searchTerm = searchTermState,
                        onSearchTermChange = {
                            searchMembersViewModel.setSearchTerm(it.text)
                        },
                        modifier = Modifier.focusRequester(focusRequester),
                    ) {
                        // The content slot of SearchView gets the localized search-members text.
                        Text(
                            text = stringResource(id = R.string.search_members),
                        )
                    }
                    // Focus the search field once it is shown
                    LaunchedEffect(Unit) {
                        // The FocusRequester is remembered across recompositions and
                        // LaunchedEffect(Unit) runs only when the bar enters composition, so focus
                        // is requested once rather than on every keystroke.
                        focusRequester.requestFocus()
                    }
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        content = {
                            Icon(
                                imageVector = backIcon(secondaryShape),
                                contentDescription = stringResource(id = R.string.back),
                                modifier = Modifier.mirroredOnRtl(),
                            )
                        },
                    )
                },
                scrollBehavior = scrollBehavior,
            )
        },
    )
}
